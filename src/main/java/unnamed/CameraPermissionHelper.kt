/*
 * Supplies the permission array to request for camera use, and shows a snackbar with the camera
 * explanation text on the given activity.
 */
package unnamed

import android.Manifest
import android.app.Activity

class CameraPermissionHelper {
    fun getPermissions(): Array<String> {
        return arrayOf(Manifest.permission.CAMERA)
    }

    fun showCameraRationale(view: Activity) {
        Snackbar2.make(view, view.getString(R.string.camera_permission_explanation)).show()
    }
}
