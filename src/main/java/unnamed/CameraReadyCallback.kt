/*
 * Receives the camera once CameraController has opened and configured it.
 */
package unnamed

import android.hardware.Camera

interface CameraReadyCallback {
    fun onCameraReady(camera: Camera?)
}
