// Stand-in for com.adjust.sdk.Adjust (Adjust attribution SDK, not available): keeps the config and the resumed state; with no attribution server it never reports an attribution to the listener. The resumed flag mirrors the session state the real SDK keeps.
package unnamed;

import android.util.Log;

public class AttributionTracker {
    private static final String TAG = "Attribution";
    private static AttributionConfig config;
    private static boolean resumed;
    private static final AttributionTracker defaultInstance = new AttributionTracker();

    /** The tracker instance events are sent through (Adjust.getDefaultInstance()). */
    public static AttributionTracker getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * With no attribution server the event is only logged; before start() it is dropped, as the
     * real SDK drops events sent before it is started.
     */
    public void trackEvent(AttributionEvent event) {
        synchronized (AttributionTracker.class) {
            if (config == null) {
                Log.w(TAG, "Tracker not started, event dropped: " + event);
                return;
            }
            if (config.logLevel != AttributionLogLevel.SUPRESS) {
                Log.i(TAG, "Event " + event);
            }
        }
    }

    public static synchronized void start(AttributionConfig attributionConfig) {
        if (config != null) {
            Log.w(TAG, "Tracker already started");
            return;
        }
        config = attributionConfig;
        if (config.logLevel != AttributionLogLevel.SUPRESS) {
            Log.i(TAG, "Started in " + config.environment + " environment");
        }
    }

    public static synchronized void onResume() {
        if (config == null) {
            return;
        }
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }
}
