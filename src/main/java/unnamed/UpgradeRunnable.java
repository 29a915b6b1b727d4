package unnamed;

import android.app.Activity;

import com.galtetor.app.App;

/**
 * Shows the upgrade-required dialog for a source and logs an analytics view event; UpgradeDialogs
 * posts it to the main thread.
 */
final class UpgradeRunnable implements Runnable {
    private final Activity activity;
    private final String source;

    private UpgradeRunnable(Activity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    public static Runnable create(Activity activity, String source) {
        return new UpgradeRunnable(activity, source);
    }

    @Override public void run() {
        DialogHelper.showFragment(activity, ConfirmationDialogFragment.newInstance(source), "UpgradeRequiredDialogFragment");
        // Tracking runs after showFragment, and the same source string feeds both the dialog and
        // the "from" property.
        App.getAnalytics().track(AnalyticsEvents.upgradeRequiredView, "from", source);
    }
}
