/*
 * Shared dialog click listener that only tracks the upgradeRequiredLater analytics event,
 * whichever dialog and button were clicked; a single instance serves every caller.
 */
package unnamed;

import android.content.DialogInterface;

import com.galtetor.app.App;

final class LoggingClickListener implements DialogInterface.OnClickListener {
    private static final LoggingClickListener INSTANCE = new LoggingClickListener();

    private LoggingClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.getAnalytics().track(AnalyticsEvents.upgradeRequiredLater);
    }
}
