/*
 * Runnable bound to one App; each run calls that App's unzipFaqContent on whichever thread
 * executes the task.
 */
package unnamed;

import com.galtetor.app.App;

public final class AppStartTask implements Runnable {
    private final App app;

    private AppStartTask(App app) {
        this.app = app;
    }

    public static Runnable create(App app) {
        return new AppStartTask(app);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.app.unzipFaqContent();
    }
}
