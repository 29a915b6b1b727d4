/*
 * Display contract that the capture presenter drives: camera and control visibility, flash, zoom,
 * shutter, page count, thumbnail and mode transitions.
 */
package unnamed

import java.io.File

interface CaptureView {

    fun showCamera()
    fun hideControls()
    fun showControls()
    fun showNoCamera()
    fun showThumbnail(file: File?)
    fun setCameraController2(cameraController: CameraController)
    /**
     * A null requested mode means the user is leaving, not switching modes.
     */
    fun confirmModeChange(requested: CaptureMode?, current: CaptureMode)
    fun transitionMode(from: CaptureMode, to: CaptureMode)
    fun showError(messageRes: Int)
    fun setFlashAvailable(available: Boolean)
    fun setFlashOn(flashOn: Boolean)
    fun setPageCount(count: Int)
    fun setZoomAvailable(available: Boolean)
    fun setShutterEnabled(enabled: Boolean)
    fun setReviewVisible(visible: Boolean)
    fun finish()
}
