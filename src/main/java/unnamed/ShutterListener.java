/*
 * Camera shutter callback that passes the moment of capture to the controller, which posts shutter
 * feedback to the main thread.
 */
package unnamed;

import android.hardware.Camera;

final class ShutterListener implements Camera.ShutterCallback {
    private final CameraController2 controller;

    private ShutterListener(CameraController2 controller) {
        this.controller = controller;
    }

    public static Camera.ShutterCallback create(CameraController2 controller) {
        return new ShutterListener(controller);
    }

    @Override
    public void onShutter() {
        controller.onShutterFired();
    }
}
