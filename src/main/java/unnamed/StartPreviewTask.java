/*
 * Background Runnable queued once camera permission is granted. It calls startPreview, which opens
 * the camera with the ready callback.
 */
package unnamed;

final class StartPreviewTask implements Runnable {
    private final CameraController2 controller;

    private StartPreviewTask(CameraController2 controller) {
        this.controller = controller;
    }

    public static Runnable create(CameraController2 controller) {
        return new StartPreviewTask(controller);
    }

    @Override
    public void run() {
        controller.startPreview();
    }
}
