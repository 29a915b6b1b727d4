/*
 * Subscriber for the permission request. Each emitted item is cast to PermissionResult and handed
 * to onPermissionResult, and an item of any other type fails the cast.
 */
package unnamed;

import rx.functions.Action1;

final class PermissionResultAction implements Action1 {
    private final CameraController2 controller;

    private PermissionResultAction(CameraController2 controller) {
        this.controller = controller;
    }

    public static Action1 create(CameraController2 controller) {
        return new PermissionResultAction(controller);
    }

    @Override
    public void call(Object o) {
        controller.onPermissionResult(((PermissionResult)o));
    }
}
