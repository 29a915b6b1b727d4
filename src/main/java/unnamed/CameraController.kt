/*
 * Wraps the legacy android.hardware.Camera API for one device camera at a time, choosing between
 * the first back-facing and the first front-facing camera found. Construction finds the camera ids
 * and starts an orientation listener. initialize opens the selected camera, sets preview and
 * picture sizes, display orientation and zoom and flash capability, then hands the camera to a
 * CameraReadyCallback. Zoom, flash, focus and takePicture act on that open camera and return
 * quietly when none is open. stopPreview and switchCamera release it, so initialize must run again
 * before further use.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.SensorManager
import android.view.OrientationEventListener
import android.view.Surface
import android.view.WindowManager

class CameraController(private val context: Context) {
    /**
     * Set only by openCamera and cleared by releaseCamera, both under lock; null whenever no
     * camera is open.
     */
    var camera: Camera? = null
        private set
    var zoomMax: Int = 0
        private set
    var isZoomSupported: Boolean = false
        private set
    var isFlashSupported: Boolean = false
        private set
    /**
     * Guards only the open and release steps, while initialize synchronizes on the instance
     * itself.
     */
    private val lock: Any
    var isFlashOn: Boolean
        private set
    /**
     * Latest sensor orientation in degrees; it stays 0 until the listener reports and can be -1
     * when the device orientation is unknown.
     */
    private var lastOrientation: Int = 0
    private val orientationListener: OrientationEventListener
    /**
     * Starts as the back camera id; it becomes -1 after switching on a device with no front
     * camera.
     */
    private var selectedCameraId: Int = 0
    private var zoomLevel: Int = 0

    /**
     * Counts how many of the back and front ids were found, so it is 0, 1 or 2 and ignores any
     * further cameras.
     */
    val cameraCount: Int
        get() {
            var count = 0
            if (backCameraId >= 0) count++
            if (frontCameraId >= 0) count++
            return count
        }

    init {
        lock = Any()
        val info = Camera.CameraInfo()
        // The ids live in the companion object, so the scan runs only while no back camera has
        // been found, and later instances reuse the earlier result.
        if (backCameraId == -1) {
            for (i in 0..Camera.getNumberOfCameras() - 1) {
                Camera.getCameraInfo(i, info)
                if (backCameraId == -1 && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backCameraId = i
                } else if (frontCameraId == -1 && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = i
                }
                // Stops once both a back and a front camera are known; later cameras with the same
                // facing are ignored.
                if (backCameraId != -1 && frontCameraId != -1) {
                    break
                }
            }
        }
        selectedCameraId = backCameraId
        isFlashOn = false
        zoomLevel = 0
        orientationListener = object : OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientation: Int) {
                lastOrientation = orientation
            }
        }
        // The listener runs from construction on, so lastOrientation is tracked even before
        // initialize.
        orientationListener.enable()
    }

    fun initialize(listener: (Camera?) -> Unit): Boolean {
        return initialize(InitListener(listener))
    }

    @JvmOverloads
    @Synchronized
    fun initialize(callback: CameraReadyCallback? = null, previewSize: PreviewSize? = null): Boolean {
        // -1 here means no back camera was found, or a switch chose a missing front camera.
        if (selectedCameraId == -1) {
            return false
        }
        if (camera != null) {
            releaseCamera()
        }

        var success = true
        try {
            openCamera(selectedCameraId)
            // openCamera logs and swallows its own failure, so a null camera is how that failure
            // shows up here.
            if (camera == null) {
                return false
            }
            orientationListener.enable()

            val params = camera!!.parameters
            if (params != null) {
                val sizes = params.supportedPreviewSizes
                if (sizes != null) {
                    val size: Camera.Size?
                    if (previewSize == null) {
                        size = pickLargestSize(sizes)
                    } else {
                        size = pickPreviewSize(sizes, previewSize)
                    }
                    if (size != null) {
                        params.setPreviewSize(size.width, size.height)
                    }
                }

                val pictureSizes = params.supportedPictureSizes
                if (pictureSizes != null) {
                    val size = pickLargestSize(pictureSizes)
                    if (size != null) {
                        params.setPictureSize(size.width, size.height)
                    }
                }
                // Sizes are written back before orientation and capability checks, so a rejected
                // size throws into the catch below and the camera is released.
                camera!!.parameters = params

                setCameraDisplayOrientation(context, camera!!)
                if (!params.isZoomSupported) {
                    isZoomSupported = false
                } else {
                    zoomMax = params.maxZoom
                    isZoomSupported = true
                }

                val flashModes = params.supportedFlashModes
                // Flash counts as supported only if the device reports a flash and the camera
                // lists more than one flash mode, or a single mode that is not off.
                isFlashSupported = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && flashModes != null && (flashModes.size > 1 || flashModes[0] != Camera.Parameters.FLASH_MODE_OFF)

                if (callback != null) {
                    callback.onCameraReady(camera)
                }
            } else {
                success = false
            }
        } catch (e: Throwable) {
            Logger.warn(e, "Couldn't initialize camera")
            orientationListener.disable()
            releaseCamera()
            success = false
        }

        return success
    }

    private fun setCameraDisplayOrientation(context: Context, camera: Camera) {
        val info = cameraInfo
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val rotation = display.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360  // compensate the mirror
        } else {  // back-facing
            // Example: a back camera mounted at 90 degrees on a display rotated 90 gives (90 - 90
            // + 360) % 360 = 0; the front case with a mount of 270 and rotation 0 gives 270,
            // mirrored to 90.
            result = (info.orientation - degrees + 360) % 360
        }
        camera.setDisplayOrientation(result)
    }

    /**
     * Compares width times height. Example: 1920x1080 (2073600) beats 1600x1200 (1920000). On a
     * tie the earlier entry wins, and an empty list gives null.
     */
    private fun pickLargestSize(sizes: List<Camera.Size>): Camera.Size? {
        var currentSize = 0
        var largestSize: Camera.Size? = null
        for (size in sizes) {
            val realSize = size.width * size.height
            if (realSize > currentSize) {
                largestSize = size
                currentSize = realSize
            }
        }
        return largestSize
    }

    // smallest size that is still larger than the requested one in both dimensions
    private fun pickPreviewSize(sizes: List<Camera.Size>, previewSize: PreviewSize?): Camera.Size? {
        var matchSize: Camera.Size? = null
        for (size in sizes) {
            // A candidate replaces the current match only if it is strictly smaller in both width
            // and height. Example: request 640x480 over 1920x1080, 1280x720, 800x600, 640x480
            // picks 800x600, because 640x480 fails the strict size check.
            val largerThanMatch = matchSize != null && (size.width >= matchSize.width || size.height >= matchSize.height)
            val smallerThanMin = previewSize != null && (size.width <= previewSize.width || size.height <= previewSize.height)
            if (largerThanMatch || smallerThanMin) {
                continue
            }
            matchSize = size
        }
        return matchSize
    }

    /**
     * Always ends by releasing the camera, even if stopping the preview throws.
     */
    fun stopPreview() {
        orientationListener.disable()
        if (camera == null) return
        try {
            if (this@CameraController.camera != null) {
                this@CameraController.camera!!.stopPreview()
            }
            if (this@CameraController.camera != null) {
                this@CameraController.camera!!.setPreviewCallback(null)
            }
        } finally {
            releaseCamera()
        }
    }

    fun toggleFlash() {
        if (camera == null || !isFlashSupported) {
            return
        }
        try {
            val n = camera!!.parameters
            val turnOn = !isFlashOn
            if (turnOn) {
                n.flashMode = Camera.Parameters.FLASH_MODE_ON
            } else {
                n.flashMode = Camera.Parameters.FLASH_MODE_OFF
            }
            camera!!.parameters = n
            isFlashOn = turnOn
        } catch (t: Throwable) {
            Logger.error(t, "Couldn't toggle flash")
            // After one failure, flash is treated as unsupported, so later toggles do nothing.
            isFlashSupported = false
            isFlashOn = false
        }

    }

    fun zoom(delta: Float) {
        var p: Camera.Parameters
        if (camera == null || !isZoomSupported) return
        try {
            p = camera!!.parameters
            // The step is rounded up, then clamped to 0 through zoomMax. Example: level 3, delta
            // 1.2, max 4 gives min(3 + 2, 4) = 4. A delta of -1.5 rounds up to -1.
            zoomLevel = Math.max(0, Math.min(zoomLevel + Math.ceil(delta.toDouble()), zoomMax.toDouble()).toInt())
            p.setZoom(zoomLevel)
            camera!!.parameters = p
        } catch (e: Exception) {
            Logger.warn(e, "Couldn't zoom in")
        }
    }

    fun autoFocus() {
        if (camera == null) return
        try {
            camera!!.autoFocus(null)
        } catch (t: Throwable) {
            Logger.warn(t, "Failed to auto focus")
        }

    }

    fun switchCamera(listener: ((Camera?) -> Unit)) {
        val callback = SwitchListener(listener)
        switchCamera(callback)
    }

    fun switchCamera(callback: CameraReadyCallback?) {
        // Flips between the two ids. With back 0 and front -1, one call selects -1 and initialize
        // returns false, and the next call returns to 0.
        selectedCameraId = if (selectedCameraId == backCameraId) frontCameraId else backCameraId
        releaseCamera()
        initialize(callback)
    }

    fun takePicture(swap: Int, shutterCallback: Camera.ShutterCallback?, pictureCallback: Camera.PictureCallback) {
        if (camera == null) return

        try {
            val n = camera!!.parameters
            // Sets the JPEG rotation from the current device orientation before capture.
            applyRotation(n)
            camera!!.parameters = n
            camera!!.startPreview()

            // The capture runs once autofocus reports, whether or not focus succeeded. Errors
            // inside these callbacks happen later and are not caught by the try below.
            camera!!.autoFocus(Camera.AutoFocusCallback { success, camera ->
                this@CameraController.camera!!.takePicture(shutterCallback, null, Camera.PictureCallback { bs, camera ->
                    pictureCallback.onPictureTaken(bs, camera)
                    // Capturing stops the preview on this API, so it is restarted after the
                    // picture is delivered.
                    this@CameraController.camera!!.startPreview()
                })
            })
        } catch (e: RuntimeException) {
            Logger.warn(e, "Unable to take picture")
        }

    }

    private fun openCamera(cameraId: Int): Boolean {
        var success = false
        synchronized(this@CameraController.lock) {
            try {
                camera = Camera.open(cameraId)
                success = true
            } catch (t: Throwable) {
                Logger.warn(t, "Could not open camera")
            }
        }
        return success
    }

    private fun releaseCamera(): Boolean {
        var success = false
        synchronized(this@CameraController.lock) {
            try {
                val temp = camera
                // The field is cleared before release, so the controller treats the camera as gone
                // even if release throws.
                camera = null
                temp?.release()
                success = true
            } catch (t: Throwable) {
                Logger.warn(t, "Unable to release camera")
                success = false
            }

        }
        return success
    }

    @JvmOverloads
    fun getRequiredRotation(info: Camera.CameraInfo? = cameraInfo): Int? {
        if (info == null || lastOrientation == -1) return null
        // Rounds to the nearest multiple of 90. Example: 44 gives 89 / 90 * 90 = 0, 50 gives 90,
        // 350 gives 360, and the modulo below folds 360 back into range.
        val orientation = (lastOrientation + 45/*buffer before switching to next orientation*/) / 90 * 90
        val rotation: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: for a front camera with mount 270 and device orientation 90, (270 - 90 +
            // 360) % 360 = 180. For a back camera with mount 90 and orientation 90, the result is
            // 180.
            rotation = (info.orientation - orientation + 360) % 360
        } else {  // back-facing camera
            rotation = (orientation + info.orientation) % 360
        }
        return rotation
    }

    private fun applyRotation(p: Camera.Parameters?) {
        if (p == null) return
        val rotation = getRequiredRotation() ?: return
        p.setRotation(rotation)
    }

    /**
     * Looked up again on each access for the currently selected id, so it follows switchCamera.
     */
    private val cameraInfo: Camera.CameraInfo
        get() {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(selectedCameraId, info)
            return info
        }

    /**
     * Adapts a Kotlin lambda to CameraReadyCallback for initialize.
     */
    class InitListener(private val listener: ((Camera?) -> Unit)) : CameraReadyCallback {
        override fun onCameraReady(camera: Camera?) {
            listener(camera)
        }
    }

    class SwitchListener(private val listener: ((Camera?) -> Unit)) : CameraReadyCallback {
        override fun onCameraReady(camera: Camera?) {
            listener(camera)
        }
    }

    /**
     * Shared by every instance, so all controllers see the same discovered ids.
     */
    companion object {
        private var backCameraId = -1
        private var frontCameraId = -1
    }
}
