/*
 * Subscriber that keeps the captured bytes until the manifest arrives, then calls saveCapture with
 * both on the io scheduler thread. The emitted item must be a MediaManifest, or the cast fails.
 */
package unnamed;

import rx.functions.Action1;
import com.galtetor.core.manifests.storage.media.MediaManifest;

final class SaveCaptureAction implements Action1 {
    private final CameraController2 controller;
    private final byte[] data;

    private SaveCaptureAction(CameraController2 controller, byte[] data) {
        this.controller = controller;
        this.data = data;
    }

    public static Action1 create(CameraController2 controller, byte[] data) {
        return new SaveCaptureAction(controller, data);
    }

    @Override
    public void call(Object o) {
        controller.saveCapture(data, ((MediaManifest)o));
    }
}
