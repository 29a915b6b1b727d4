/*
 * Background Runnable queued by toggleCamera when more than one camera exists. It calls the
 * controller's stopPreview, which switches cameras.
 */
package unnamed;

final class StopPreviewTask implements Runnable {
    private final CameraController2 controller;

    private StopPreviewTask(CameraController2 controller) {
        this.controller = controller;
    }

    public static Runnable create(CameraController2 controller) {
        return new StopPreviewTask(controller);
    }

    @Override
    public void run() {
        controller.stopPreview();
    }
}
