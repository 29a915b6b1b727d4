package unnamed;

import android.hardware.Camera;

/**
 * Screen-side controls the camera controller enables, fills in, or uses for messages.
 */
public interface CameraView {
    void setCamera(Camera camera);

    void setZoomEnabled(boolean enabled);

    void setFlashEnabled(boolean enabled);

    void setFocusEnabled(boolean enabled);

    void setSwitchEnabled(boolean supported);

    void showMessage(int resId);

    void setShutterEnabled(boolean enabled);

    void showPreview();
}
