/*
 * Main-thread Runnable posted from the shutter callback. It calls showCaptureFeedback, which
 * enables the shutter again and shows the preview.
 */
package unnamed;

final class ShutterFeedbackTask implements Runnable {
    private final CameraController2 controller;

    private ShutterFeedbackTask(CameraController2 controller) {
        this.controller = controller;
    }

    public static Runnable create(CameraController2 controller) {
        return new ShutterFeedbackTask(controller);
    }

    @Override
    public void run() {
        controller.showCaptureFeedback();
    }
}
