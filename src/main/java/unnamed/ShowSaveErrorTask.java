/*
 * Main-thread Runnable posted when importing a saved capture throws an IOException. It calls
 * showSaveError, which shows the storage message.
 */
package unnamed;

final class ShowSaveErrorTask implements Runnable {
    private final CameraController2 controller;

    private ShowSaveErrorTask(CameraController2 controller) {
        this.controller = controller;
    }

    public static Runnable create(CameraController2 controller) {
        return new ShowSaveErrorTask(controller);
    }

    @Override
    public void run() {
        controller.showSaveError();
    }
}
