/*
 * Button hint shown while the ad config reports a retry count of at most 5. Its button opens the
 * hard upsell screen, tagged with the album hint key, after the base click handling.
 */
package unnamed

import android.content.Context
import android.view.View
import com.galtetor.app.App

class TrialEndingHint: ButtonHint() {
    override fun getName(): String =
            "trial-ending"

    override fun getPriority(): Int =
            1

    override fun isApplicable(context: Context, location: Hint.HintLocation): Boolean {
        // A null config, a null retryCount or an absent value all give false. A present count of 5
        // shows the hint; 6 hides it.
        return App.getAdConfig()?.retryCount?.let { it.isPresent && it.get() <= 5 } ?: false
    }

    override fun onPrimaryActionClicked(activity: LockScreenActivity, view: View, listener: Hint.HintActionListener?) {
        super.onPrimaryActionClicked(activity, view, listener)
        activity.startActivityUnlocked(UpsellIntents.hardUpsellIntent(activity, PremiumTrackingKeys.ALBUM_HINT_KEY))
    }

    override fun getTitleRes(): Int =
            R.string.trial_ending_hint_title
    override fun getDescriptionRes(): Int =
            R.string.trial_ending_hint_description
    override fun getPrimaryActionRes(): Int {
        return R.string.trial_ending_hint_upgrade_button
    }
    override fun getIconRes(): Int =
            R.drawable.ic_sad_emoji
}
