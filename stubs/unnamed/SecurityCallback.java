// Stand-in for the billing library's callback for purchases whose signature does not verify; the real billing library is not available.
package unnamed;

public interface SecurityCallback {
    /** Called with a purchase that the licence key did not verify; such a purchase is not delivered. */
    void onVerificationFailed(Purchase purchase);
}
