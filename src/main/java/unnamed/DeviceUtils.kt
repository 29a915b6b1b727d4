/*
 * Device helpers: an ID persisted in its own preferences file, portrait locking for smaller
 * screen-size buckets, and an exact match of the device model against a fixed list.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import java.util.UUID

object DeviceUtils {
    private const val PREFS_FILE_NAME = "device_id.xml"
    private const val KEY_DEVICE_ID = "device_id"

    /**
     * Get a unique identifier for this app and this device.
     */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        // Locking on the object stops two first-time callers from storing different IDs. A stored
        // value wins, then ANDROID_ID, then a random UUID, and the choice is saved so later calls
        // return it.
        synchronized(this) {
            val prefs = context.prefs(PREFS_FILE_NAME)
            var deviceId: String? = prefs.getString(KEY_DEVICE_ID, null)
            if (deviceId == null) {
                deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                if (deviceId == null) {
                    // Choose a random UUID for this device
                    deviceId = UUID.randomUUID().toString()
                }
                prefs.edit {
                    putString(KEY_DEVICE_ID, deviceId)
                }
            }
            return deviceId
        }
    }

    @JvmStatic
    fun lockPortraitOnPhones(activity: Activity) {
        // SMALL, NORMAL and the undefined value 0 all fall below LARGE and lock to portrait, while
        // LARGE and XLARGE keep their orientation.
        if (getScreenLayout(activity) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    @JvmStatic
    fun getScreenLayout(context: Context): Int {
        return context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    }

    @JvmStatic
    fun isNexusOrPixel(): Boolean {
        // Exact, case-sensitive comparison of Build.MODEL against four names.
        return arrayOf("Nexus 6P", "Nexus 5X", "Pixel", "Pixel XL").contains(Build.MODEL)
    }
}
