/*
 * Click handler for the ad dialog's remove-ads button: it opens the hard upsell screen, tagged
 * "remove_ads", through the activity's startActivityUnlocked.
 */
package unnamed;

import android.view.View;

final class RemoveAdsClickListener implements View.OnClickListener {
    private final LockScreenActivity activity;

    private RemoveAdsClickListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(LockScreenActivity activity) {
        return new RemoveAdsClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.startActivityUnlocked(UpsellIntents.hardUpsellIntent(activity, "remove_ads"));
    }
}
