/*
 * Camera picture callback that passes the captured image bytes and the camera to the controller.
 * The controller saves the bytes in the background once the manifest is available.
 */
package unnamed;

import android.hardware.Camera;

final class PictureListener implements Camera.PictureCallback {
    private final CameraController2 controller;

    private PictureListener(CameraController2 controller) {
        this.controller = controller;
    }

    public static Camera.PictureCallback create(CameraController2 controller) {
        return new PictureListener(controller);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        controller.onPictureTaken(data, camera);
    }
}
