/*
 * Background Runnable queued by onPause. It holds the camera model rather than the controller and
 * calls stopPreview on it.
 */
package unnamed;

final class ReleaseCameraTask implements Runnable {
    private final CameraController cameraModel;

    private ReleaseCameraTask(CameraController cameraModel) {
        this.cameraModel = cameraModel;
    }

    public static Runnable create(CameraController cameraModel) {
        return new ReleaseCameraTask(cameraModel);
    }

    @Override
    public void run() {
        cameraModel.stopPreview();
    }
}
