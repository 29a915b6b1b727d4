/*
 * Dismiss listener bound to one Activity: however its dialog closes, it clears that Activity's
 * show-warning setting through ActivityUtils.setShowWarningDialog.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class ActivityDismissListener implements DialogInterface.OnDismissListener {
    private final Activity activity;

    private ActivityDismissListener(Activity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnDismissListener create(Activity activity) {
        return new ActivityDismissListener(activity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ActivityUtils.setShowWarningDialog(activity, false);
    }
}
