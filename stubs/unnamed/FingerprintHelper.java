// Stand-in for the reprint fingerprint library (Reprint), which is not available here: a device without a fingerprint sensor unless a test says otherwise.
package unnamed;

import android.content.Context;

/**
 * Fingerprint access. By default no sensor is present and nothing is registered, so
 * authentication fails at once with NO_HARDWARE. Tests can declare a sensor and deliver results
 * to the listener that is waiting.
 */
public final class FingerprintHelper {
    private static boolean hardwarePresent = false;
    private static boolean fingerprintRegistered = false;
    private static FingerprintAuthCallback pending;

    private FingerprintHelper() {
    }

    public static void initialize(Context context) {
        // Nothing to load: there is no fingerprint module here.
    }

    public static boolean isHardwarePresent() {
        return hardwarePresent;
    }

    public static boolean hasFingerprintRegistered() {
        return hardwarePresent && fingerprintRegistered;
    }

    /**
     * Waits for a finger; restartCount is how many non-fatal failures may restart the wait.
     */
    public static synchronized void authenticate(FingerprintAuthCallback listener, int restartCount) {
        if (!hardwarePresent) {
            listener.onFailure(FingerprintError.NO_HARDWARE, true, null, 0, 0);
        } else if (!fingerprintRegistered) {
            listener.onFailure(FingerprintError.NO_FINGERPRINTS_REGISTERED, true, null, 0, 0);
        } else {
            pending = listener;
        }
    }

    public static synchronized void cancelAuthentication() {
        pending = null;
    }

    /**
     * For tests: declares the device's sensor and whether a finger is registered.
     */
    public static void setDevice(boolean hasHardware, boolean hasFingerprint) {
        hardwarePresent = hasHardware;
        fingerprintRegistered = hasFingerprint;
    }

    /**
     * For tests: a registered finger touches the sensor. Returns false if nothing was waiting.
     */
    public static synchronized boolean deliverSuccess() {
        FingerprintAuthCallback listener = pending;
        pending = null;
        if (listener == null) {
            return false;
        }
        listener.onSuccess(0);
        return true;
    }

    /**
     * For tests: the sensor reports a failure. A fatal one ends the wait.
     */
    public static synchronized boolean deliverFailure(FingerprintError reason, boolean fatal) {
        FingerprintAuthCallback listener = pending;
        if (listener == null) {
            return false;
        }
        if (fatal) {
            pending = null;
        }
        listener.onFailure(reason, fatal, null, 0, 0);
        return true;
    }
}
