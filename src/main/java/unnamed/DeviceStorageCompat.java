/*
 * Calls the Context methods for device-protected storage, which exist only from API 24, so callers
 * must check the API level first.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(24) class DeviceStorageCompat {
  public static Context createDeviceProtectedContext(Context context) {
    return context.createDeviceProtectedStorageContext();
  }

  public static boolean isDeviceProtectedStorage(Context context) {
    return context.isDeviceProtectedStorage();
  }
}
