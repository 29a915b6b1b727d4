/*
 * A logger tree that forwards messages above priority 3 to Crashlytics and records each throwable
 * that ExceptionInfo reports as loggable.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsTree extends Logger.Tree {
    @Override
    public void log(int priority, String tag, String message, Throwable e) {
        if (priority > 3) {
            Crashlytics.log(message);
        }
        // The throwable is checked separately from the priority, so a low-priority message still
        // reports its exception.
        if (e != null && ExceptionInfo.isLoggable(e)) {
            Crashlytics.logException(e);
        }
    }
}
