/*
 * Drives a camera screen: it asks once for camera permission, opens the camera off the main
 * thread, shows the camera's abilities through the CameraView, and turns a captured image into a
 * file imported into a folder of a media manifest. Work moves between threads through small
 * Runnable and callback classes. start() leads to onPermissionResult, StartPreviewTask runs
 * startPreview on a background executor, and the camera-ready callback posts ConfigureCameraTask
 * back to the main thread. A capture runs capture(), takePictureNow, the shutter and picture
 * callbacks, and then saveCapture on the io scheduler. The orientation field is written by the
 * sensor listener and read when a picture is taken.
 */
package unnamed;

import rx.Single;
import rx.schedulers.Schedulers;
import timber.log.Timber;
import static unnamed.Checks.checkNotNull;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.widget.Toast;

import com.galtetor.app.App;
import com.galtetor.core.manifests.storage.media.MediaManifest;
import com.galtetor.core.utilities.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraController2 extends BasePresenter {
    /**
     * Background saves share this formatter, so saveCapture formats under a lock on it, because
     * SimpleDateFormat keeps mutable state between calls. The single M gives an unpadded month, so
     * names can differ in length.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMdd_HHmmss", Locale.US);

    private final CameraView view;
    private final Activity activity;
    private final Single<MediaManifest> manifestProvider;
    private final String folderId;

    private final CameraPermissionHelper permissions = new CameraPermissionHelper();
    /**
     * The same callback is passed to initialize and to switchCamera, so opening or switching a
     * camera both end in configureCamera on the main thread.
     */
    private CameraReadyCallback cameraCallback = CameraOpenedListener.create(this);
    /**
     * Last degrees from the orientation sensor, written on the sensor callback and read in
     * takePictureNow. It stays 0 until a first reading arrives and can be -1 when the device lies
     * flat.
     */
    private int orientation;
    private OrientationEventListener orientationListener;
    private final CameraController cameraModel;
    /**
     * Set after the first request, so repeated start() calls do not ask again for the life of this
     * instance.
     */
    private boolean permissionRequested;

    public CameraController2(Activity activity,
                             CameraView view,
                             Single<MediaManifest> manifestProvider,
                             String folderId) {
        this.view = checkNotNull(view);
        this.activity = checkNotNull(activity);
        this.manifestProvider = checkNotNull(manifestProvider);
        this.folderId = checkNotNull(folderId);
        // Built here but only enabled after permission is granted, and disabled in onPause.
        orientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int i) {
                orientation = i;
            }
        };
        cameraModel = new CameraController(activity);
        permissionRequested = false;
    }

    /**
     * Posts configuration to the main thread because it touches views. The passed camera is not
     * used; configureCamera reads the camera again from cameraModel.
     */
    void onCameraOpened(Camera camera) {
        AppExecutors.runOnMain(ConfigureCameraTask.create(this));
    }

    /**
     * Convenience form that looks up the manifest by id through the app's manifest repository.
     */
    public CameraController2(Activity activity, CameraView view, String manifestId, String folderId) {
        this(activity, view, App.getManifestRepository().manifestById(manifestId), folderId);
    }

    final void configureCamera() {
        Camera camera = cameraModel.getCamera();
        // A null camera means opening failed: the user sees a toast, the activity finishes and the
        // model's preview is stopped before returning.
        if (camera == null) {
            Toast.makeText(activity, R.string.camera_failed_to_load, Toast.LENGTH_LONG).show();
            activity.finish();
            cameraModel.stopPreview();
            return;
        }

        // The switch button is offered only when more than one camera exists; for example, 2
        // cameras enable it and 1 disables it.
        view.setSwitchEnabled(cameraModel.getCameraCount() > 1);
        view.setCamera(cameraModel.getCamera());
        view.setFlashEnabled(cameraModel.isFlashSupported());
        view.setZoomEnabled(cameraModel.isZoomSupported());
    }

    public void start() {
        if (!permissionRequested) {
            PermissionRequester.request(activity, null, permissions.getPermissions()).subscribe(PermissionResultAction.create(this));
            permissionRequested = true;
        }
    }

    /**
     * Called from the permission request's subscription. On a grant, the camera opens on a
     * background executor and orientation tracking starts if the sensor supports it. Otherwise a
     * rationale is shown and no new request follows, because permissionRequested stays true.
     */
    void onPermissionResult(PermissionResult result) {
        if (result.isGranted()) {
            AppExecutors.execute(StartPreviewTask.create(this));
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
        } else {
            permissions.showCameraRationale(activity);
        }
    }

    /**
     * Opens the camera through the model, and the shared callback later runs configureCamera.
     */
    void startPreview() {
        cameraModel.initialize(cameraCallback);
    }

    /**
     * Queues camera release on a background executor and stops orientation updates. The permission
     * flag is left set.
     */
    @Override
    public void onPause() {
        AppExecutors.execute(ReleaseCameraTask.create(cameraModel));

        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * With a single camera the switch button is disabled instead. Otherwise StopPreviewTask runs
     * stopPreview, which asks the model to switch cameras.
     */
    public void toggleCamera() {
        if (cameraModel.getCameraCount() > 1) {
            AppExecutors.execute(StopPreviewTask.create(this));
        } else {
            view.setSwitchEnabled(false);
        }
    }

    /**
     * Switches to the next camera, and the shared callback then configures the view for it.
     */
    void stopPreview() {
        cameraModel.switchCamera(cameraCallback);
    }

    public void resetFocus() {
        cameraModel.autoFocus();
    }

    /**
     * Passes one fifth of the model's maximum zoom to setZoom; for example, a maximum of 30 gives
     * 6.0.
     */
    public void stepZoom() {
        float zoomStep = cameraModel.getZoomMax() / 5.0F;
        setZoom(zoomStep);
    }

    public void setZoom(float percent) {
        cameraModel.zoom(percent);
    }

    /**
     * Flips the flash, then reads flash support again and uses the new flash state for the view's
     * focus control.
     */
    public void refreshControls() {
        cameraModel.toggleFlash();
        view.setFlashEnabled(cameraModel.isFlashSupported());
        view.setFocusEnabled(cameraModel.isFlashOn());
    }

    /**
     * Disables the shutter first so another tap cannot start a capture before showCaptureFeedback
     * enables it again.
     */
    public synchronized void capture() {
        view.setShutterEnabled(false);
        AppExecutors.execute(TakePictureTask.create(this));
    }

    /**
     * Hands the latest sensor orientation to the model along with the shutter and picture
     * callbacks.
     */
    void takePictureNow() {
        cameraModel.takePicture(orientation, ShutterListener.create(this), PictureListener.create(this));
    }

    /**
     * Shutter feedback changes views, so it is posted to the main thread.
     */
    void onShutterFired() {
        AppExecutors.runOnMain(ShutterFeedbackTask.create(this));
    }

    void showCaptureFeedback() {
        view.setShutterEnabled(true);
        view.showPreview();
    }

    /**
     * Waits for the manifest on the io scheduler and saves the bytes there once it arrives.
     */
    void onPictureTaken(final byte[] data, Camera camera) {
        manifestProvider.toObservable()
                        .subscribeOn(Schedulers.io())
                        .subscribe(SaveCaptureAction.create(this, data));
    }

    /**
     * Runs on the io scheduler. It writes the bytes to a timestamped file in the cache folder,
     * then imports that file into the target folder. A missing folder record or cache directory
     * only logs and drops the capture.
     */
    void saveCapture(byte[] data, MediaManifest manifest) {
        // The record for folderId is cast to FolderRecord, so a record of another type fails the
        // cast.
        FolderRecord parentFolder = (FolderRecord)manifest.getRecord(folderId);
        if (parentFolder == null) {
            Timber.d("Folder record for capture is unavailable");
            return;
        }

        String dt;
        synchronized (dateFormat) {
            dt = dateFormat.format(new Date());
        }
        String localPath = "IMG_" + dt + ".jpg";

        final File cameraCacheFolder = new File(activity.getCacheDir(), ".captures");
        // mkdirs is only tried when the folder is absent, and a failed create stops the save.
        if (!cameraCacheFolder.exists() && !cameraCacheFolder.mkdirs()) {
            Timber.d("Couldn't create temp capture dir");
            return;
        }

        // Catches a plain file already sitting at the cache path, which exists() alone would
        // accept.
        if (!cameraCacheFolder.isDirectory()) {
            Timber.d("Couldn't create temp capture dir");
            return;
        }
        File generatedHeader = new File(cameraCacheFolder, localPath);

        // A failed write shows the storage error on the main thread and skips the import.
        if (!FileUtils.writeBytesToFile(generatedHeader, data)) {
            AppExecutors.runOnMain(ShowTempDirErrorTask.create(this));
            return;
        }

        ImportStorageFileTask task =
                new ImportStorageFileTask(manifest.manifestId(),
                        parentFolder.id(),
                        generatedHeader,
                        true);

        // An IOException from the import shows the save error on the main thread.
        try {
            task.importFile();
        } catch (IOException e) {
            AppExecutors.runOnMain(ShowSaveErrorTask.create(this));
        }
    }

    void showStorageError() {
        view.showMessage(R.string.internal_storage_error);
    }

    void showSaveError() {
        view.showMessage(R.string.internal_storage_error);
    }
}
