/*
 * Drives the camera capture screen. It asks for camera permissions on each resume, starts the
 * CameraController and mirrors its flash, zoom and camera state into CaptureView. Each shot is
 * written to a cache folder. PHOTO shots are then imported at once, while CARD and DOC shots are
 * collected as pages in the shared PageList, which decides when review opens. In DOC mode each
 * preview frame passes through QuadDetector, so the detected page outline is drawn on the live
 * image. While pages are pending, mode changes and leaving go through the view for confirmation,
 * because selecting a mode clears PageList.
 */
package unnamed

import rx.Observable
import rx.schedulers.Schedulers
import android.hardware.Camera
import com.galtetor.app.App
import com.galtetor.app.docs.DocReviewActivity
import com.galtetor.core.utilities.FileUtils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import org.opencv.android.OpenCVLoader
import org.opencv.core.Mat
import unnamed.AppExecutors.runOnMain

class DocCapturePresenter(
    private val view: CaptureView,
    private val activity: LockScreenActivity,
    private val manifestId: String,
    private val albumId: String,
    private val cameraController: CameraController = CameraController(activity)
) : BasePresenter(), CameraPreviewView2.CameraListener2 {

    /**
     * Cache shared by the search and draw calls in cropDocument, kept across preview frames.
     */
    private val detectorParams = QuadDetectionCache()
    /**
     * Set by the first setMode call and never cleared in this class, so later setMode calls are
     * ignored.
     */
    private var modeLocked = false
    private val detector = CameraPermissionHelper()
    /**
     * Locale.US keeps the timestamp digits in capture file names independent of the device locale.
     */
    private val dateFormat = SimpleDateFormat("yyyyMdd_HHmmss", Locale.US)
    private var mode = CaptureMode.PHOTO


    /**
     * Clears PageList as soon as the presenter is built, so each capture screen starts with no
     * pages and a zero count.
     */
    init {
        resetPages()
    }

    override fun onResume() {
        // Permissions are requested on every resume, and the camera is initialized only once they
        // are granted; syncView then runs from the initialize callback.
        val permissions = detector.getPermissions()
        PermissionRequester.request(activity,
            activity as LifecycleProvider<LifecycleEvent>, *permissions)
            .subscribe { result ->
            if (result.isGranted) {
                cameraController.initialize {
                    syncView()
                }
            } else {
                detector.showCameraRationale(activity)
            }
        }
        // Drops pages whose files are gone, then pushes the count and the first page's thumbnail;
        // with no pages the thumbnail is cleared.
        PageList.removeMissing()
        PageList.pages.size
            .apply {
                view.setPageCount(this)
                if (this > 0){
                    view.showThumbnail(PageList.pages[0].file)
                } else {
                    view.showThumbnail(null)
                }
            }
    }

    override fun onPause() {
        view.hideControls()
        cameraController.stopPreview()
    }

    override fun onStop() {
        view.hideControls()
    }

    /**
     * Availability and state are both re-read after the toggle, so the view matches what the
     * controller applied.
     */
    fun toggleFlash() {
        cameraController.toggleFlash()
        view.setFlashAvailable(cameraController.isFlashSupported)
        view.setFlashOn(cameraController.isFlashOn)

    }

    fun autoFocus() {
        cameraController.autoFocus()
    }

    /**
     * Can run from camera callbacks, so every view call is posted with runOnMain; with no camera
     * the preview is stopped.
     */
    private fun syncView() {
        if (cameraController.camera == null) {
            runOnMain { view.showNoCamera() }
            cameraController.stopPreview()
        } else {
            runOnMain {
                view.setCameraController2(cameraController)
                view.showCamera()
                view.setReviewVisible(cameraController.cameraCount > 1)
                view.setFlashAvailable(cameraController.isFlashSupported)
                view.setFlashOn(cameraController.isFlashOn)
                view.setZoomAvailable(cameraController.isZoomSupported)
            }
        }
    }

    /**
     * Sets an absolute zoom rather than a step: with zoomMax 60, every call asks for 12.
     */
    fun zoomIn() {
        setZoom(cameraController.zoomMax / 5f)
    }

    fun setZoom(value: Float) {
        cameraController.zoom(value)
    }

    fun switchCamera() {
        view.hideControls()
        cameraController.switchCamera { syncView() }
    }

    /**
     * Applies a mode only once, passing the same mode as both ends of transitionMode.
     */
    fun setMode(mode: CaptureMode) {
        if (!modeLocked) {
            modeLocked = true
            this.mode = mode
            view.transitionMode(mode, mode)
        }
    }

    /**
     * With no pages the mode changes at once; otherwise the view is asked to confirm and the
     * current mode stays.
     */
    fun switchMode(requestedMode: CaptureMode) {
        if (PageList.pages.isEmpty()) {
            view.transitionMode(mode, requestedMode)
            mode = requestedMode
        } else {
            view.confirmModeChange(requestedMode, mode)
        }
    }

    fun onBack() {
        if (PageList.pages.isEmpty()) {
            view.finish()
        } else {
            view.confirmModeChange(null, mode)
        }
    }

    /**
     * Pages are cleared first, so the following switchMode sees an empty PageList and transitions
     * without asking again; null finishes the screen.
     */
    fun onModeSelected(requestedMode: CaptureMode?) {
        resetPages()
        if (requestedMode != null) {
            switchMode(requestedMode)
        } else {
            view.finish()
        }
    }

    /**
     * PHOTO finishes, CARD with pages does nothing, DOC with pages opens review for a result, and
     * CARD or DOC with no pages finishes.
     */
    fun finishOrReview() {
        if (mode == CaptureMode.PHOTO){
            view.finish()
        } else if (mode == CaptureMode.CARD && PageList.pages.size > 0){
            // nothing to do for cards that already have pages
        } else if (mode == CaptureMode.DOC && PageList.pages.size > 0){
            activity.startActivityForResultUnlocked(DocReviewActivity.createIntent(activity, "other", manifestId, albumId), VersionInfo.versionCode)
        }else {
            view.finish()
        }
    }

    /**
     * The shutter stays disabled until the shutter callback re-enables it; the capture call runs
     * on the IO scheduler, bound to the activity lifecycle.
     */
    fun takePhoto() {
            view.setShutterEnabled(false)
            Observable.fromCallable(Callable {
                cameraController.takePicture(0, Camera.ShutterCallback {
                    runOnMain {
                        view.setShutterEnabled(true)
                        view.showControls()
                    }
                }, Camera.PictureCallback { data, camera ->
                    try {
                        // Only an IllegalStateException from writing the file is reported here;
                        // import failures are handled inside uploadPageFile.
                        val file = writeCaptureFile(data)
                        when(mode){
                            CaptureMode.PHOTO -> uploadPageFile(file)
                            CaptureMode.CARD, CaptureMode.DOC -> addPage(file)
                        }
                    } catch (e: IllegalStateException) {
                        runOnMain { view.showError(R.string.add_import_error) }
                    }
                })
            }).compose(activity.bindToLifecycle<Unit>()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe()
    }

    companion object {
        init {
            // Loads OpenCV when the class is first initialized, before any preview frame reaches
            // onCameraFrame.
            OpenCVLoader.initDebug()
        }
    }

    override fun onCameraViewStarted(width: Int, height: Int) {
    }

    override fun onCameraViewStopped() {
    }

    /**
     * Returns the Mat it received; in DOC mode the outline is drawn onto it in place.
     */
    override fun onCameraFrame(inputFrame: CameraPreviewView2.Frame): Mat {

        val mat = inputFrame.rgba()
        if (mode == CaptureMode.DOC) {
            cropDocument(mat)
        }
        return mat
    }
    private fun cropDocument(mat: Mat) : Mat {

        var rotatedRect = QuadDetector.findQuadrilateralEdge(mat, detectorParams)

        if (rotatedRect == null) {
            // Nothing found: try again with the extra flag set
            rotatedRect = QuadDetector.findQuadrilateralEdge(mat, detectorParams, true)
        }

        if (rotatedRect != null) {
            // Source and destination are the same Mat, so the outline lands on the preview frame
            // itself.
            QuadDetector.drawEdgeQuadrilateral(mat, mat, rotatedRect,
                cache = detectorParams)
        }
        return mat
    }

    /**
     * In CARD mode the second page opens document review.
     */
    private fun addPage(file: File) {
        PageList.pages.add(PageList.Page(file, null))
        view.setPageCount(PageList.pages.size)
        view.showThumbnail(file)
        if (mode == CaptureMode.CARD && PageList.pages.size >= 2){
            activity.startActivityUnlocked(DocReviewActivity.createIntent(activity, "test", manifestId, albumId, "New Document"))
        }
    }

    /**
     * Throws IllegalStateException when the folder cannot be made, exists as a non-directory, or
     * the bytes fail to write.
     */
    private fun writeCaptureFile(data: ByteArray): File {
        val time = dateFormat.format(Date())
        val fileName = "IMG_ $time.jpg"
        val folder = File(activity.cacheDir, ".captures")
        // Reads as (missing and mkdirs failed) or not a directory, since && binds tighter than ||.
        if (!folder.exists() && !folder.mkdirs() || !folder.isDirectory) {
            throw IllegalStateException("Couldn't create capture directory")
        }
        val file = File(folder, fileName)
        if (!FileUtils.writeBytesToFile(file, data)) {
            throw IllegalStateException("Couldn't write picture data to disk")
        }
        return file
    }

    private fun uploadPageFile(file: File) {
        val task = ImportStorageFileTask(manifestId, albumId, file, true)

        try {
            task.importFile()
        } catch (e: IOException) {
            runOnMain { view.showError(R.string.add_import_error) }
        }

    }

    /**
     * Keeps the view's count and thumbnail in step with the now empty PageList.
     */
    private fun resetPages(){
        PageList.clearPages()

        view.setPageCount(0)
        view.showThumbnail(null)
    }

}
