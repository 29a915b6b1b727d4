// Stand-in for the reprint fingerprint library's AuthenticationListener, which is not available here.
package unnamed;

/**
 * Receives the outcome of FingerprintHelper.authenticate.
 */
public interface FingerprintAuthCallback {
    void onSuccess(int moduleTag);

    void onFailure(FingerprintError failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode);
}
