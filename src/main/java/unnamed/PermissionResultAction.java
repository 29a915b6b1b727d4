package unnamed;

/**
 * The result must be a PermissionResult, otherwise the cast throws.
 */
final class PermissionResultAction implements duj {
    private final CameraController2 controller;

    private PermissionResultAction(CameraController2 controller) {
        this.controller = controller;
    }

    public static duj create(CameraController2 controller) {
        return new PermissionResultAction(controller);
    }

    @Override
    public void call(Object o) {
        controller.onPermissionResult(((PermissionResult)o));
    }
}
