/*
 * A Runnable that recreates its activity. ThemedActivity posts it from onResume, so the recreate
 * runs after onResume returns.
 */
package unnamed;

final class RecreateRunnable implements Runnable {
    private final ThemedActivity activity;

    private RecreateRunnable(final ThemedActivity activity) {
        this.activity = activity;
    }


    public static Runnable create(final ThemedActivity activity) {
        return new RecreateRunnable(activity);
    }


    @Override
    public void run() {
        activity.recreate();
    }
}
