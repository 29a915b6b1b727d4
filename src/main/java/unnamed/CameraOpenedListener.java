/*
 * Adapts the camera-ready callback to the controller. Each ready camera is passed to
 * onCameraOpened, which posts configuration to the main thread.
 */
package unnamed;

import android.hardware.Camera;

final class CameraOpenedListener implements CameraReadyCallback {
    private final CameraController2 controller;

    private CameraOpenedListener(CameraController2 controller) {
        this.controller = controller;
    }

    public static CameraReadyCallback create(CameraController2 controller) {
        return new CameraOpenedListener(controller);
    }

    @Override
    public void onCameraReady(Camera camera) {
        controller.onCameraOpened(camera);
    }
}
