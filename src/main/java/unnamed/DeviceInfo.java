package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifiers of this device.
 */
public final class DeviceInfo {
    private DeviceInfo() {}

    /**
     * The platform's per-device id (Settings.Secure.ANDROID_ID); "unknown" when the platform gives
     * none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "unknown" : id;
    }
}
