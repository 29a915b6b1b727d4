// Stand-in for the reprint fingerprint library's AuthenticationFailureReason, which is not available here.
package unnamed;

/**
 * Why a fingerprint authentication attempt failed.
 */
public enum FingerprintError {
    NO_HARDWARE,
    HARDWARE_UNAVAILABLE,
    NO_FINGERPRINTS_REGISTERED,
    SENSOR_FAILED,
    LOCKED_OUT,
    TIMEOUT,
    AUTHENTICATION_FAILED,
    UNKNOWN
}
