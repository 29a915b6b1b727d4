/*
 * Background Runnable queued by capture. It calls takePictureNow, which takes the picture with the
 * latest orientation and the callbacks.
 */
package unnamed;

final class TakePictureTask implements Runnable {
    private final CameraController2 controller;

    private TakePictureTask(CameraController2 controller) {
        this.controller = controller;
    }

    public static Runnable create(CameraController2 controller) {
        return new TakePictureTask(controller);
    }

    @Override
    public void run() {
        controller.takePictureNow();
    }
}
