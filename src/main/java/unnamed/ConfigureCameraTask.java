/*
 * Runnable posted to the main thread after the camera opens. Running it calls configureCamera on
 * the controller, which updates the view.
 */
package unnamed;

final class ConfigureCameraTask implements Runnable {
    private final CameraController2 controller;

    private ConfigureCameraTask(CameraController2 controller) {
        this.controller = controller;
    }

    public static Runnable create(CameraController2 controller) {
        return new ConfigureCameraTask(controller);
    }

    @Override
    public void run() {
        controller.configureCamera();
    }
}
