/*
 * Main-thread Runnable posted when writing the capture to the cache folder fails. It calls
 * showStorageError on the controller.
 */
package unnamed;

final class ShowTempDirErrorTask implements Runnable {
    private final CameraController2 controller;

    private ShowTempDirErrorTask(CameraController2 controller) {
        this.controller = controller;
    }

    public static Runnable create(CameraController2 controller) {
        return new ShowTempDirErrorTask(controller);
    }

    @Override
    public void run() {
        controller.showStorageError();
    }
}
