// Stand-in for the billing library's licence key (the store's public key that purchase signatures are checked against); the real billing library is not available.
package unnamed;

/**
 * Holds the store's public key. Without the billing library no signature can be checked, so
 * verify refuses every purchase.
 */
public class LicenseKey {
    private final String publicKey;

    public LicenseKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String publicKey() {
        return publicKey;
    }

    /** Always false: this stand-in cannot check signatures, and an unchecked purchase is refused. */
    public boolean verify(String signedData, String signature) {
        return false;
    }
}
