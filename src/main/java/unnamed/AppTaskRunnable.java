/*
 * Runnable bound to one App; each run calls that App's startRootWatcher on whichever thread
 * executes the task.
 */
package unnamed;

import com.galtetor.app.App;

public final class AppTaskRunnable implements Runnable {
    private final App app;

    private AppTaskRunnable(App app) {
        this.app = app;
    }

    public static Runnable create(App app) {
        return new AppTaskRunnable(app);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.app.startRootWatcher();
    }
}
