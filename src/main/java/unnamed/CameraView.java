/*
 * Screen operations the camera controller calls to show the camera, enable or disable its controls
 * and show messages.
 */
package unnamed;

import android.hardware.Camera;

public interface CameraView {
    void setCamera(Camera camera);

    void setSwitchEnabled(boolean enabled);

    void setFlashEnabled(boolean enabled);

    void setFocusEnabled(boolean enabled);

    void setZoomEnabled(boolean supported);

    void showMessage(int resId);

    void setShutterEnabled(boolean enabled);

    void showPreview();
}
