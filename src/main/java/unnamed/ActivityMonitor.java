package unnamed;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tracks which of the app's activities are resumed, so the app can tell whether it is in the
 * foreground.
 */
public final class ActivityMonitor {
    private static final Set<Activity> resumed = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    private ActivityMonitor() {
    }

    public static Handle attach(Activity activity) {
        return new Handle(activity);
    }

    /**
     * True while at least one attached activity is resumed.
     */
    public static boolean isAnyResumed() {
        synchronized (resumed) {
            return !resumed.isEmpty();
        }
    }

    /**
     * Reports one activity's resume and pause.
     */
    public static final class Handle {
        private final Activity activity;

        Handle(Activity activity) {
            this.activity = activity;
        }

        public void onResumed() {
            synchronized (resumed) {
                resumed.add(activity);
            }
        }

        public void onPaused() {
            synchronized (resumed) {
                resumed.remove(activity);
            }
        }
    }
}
