/*
 * A button hint with priority 1, applicable while App.getAdConfig().isVisible() is true. Its
 * primary button opens the soft upsell screen for the account's current plan, tagged with the
 * album-hint tracking key.
 */
package unnamed

import android.content.Context
import android.view.View
import com.galtetor.app.App

class PreDunningHint : ButtonHint() {

    override fun getName(): String {
        return "pre_dunning"
    }

    override fun getPriority(): Int {
        return 1
    }

    override fun isApplicable(context: Context, location: Hint.HintLocation): Boolean {
        // Show hint only if app is currently visible.
        return App.getAdConfig().isVisible()
    }

    override fun getTitleRes(): Int {
        return R.string.hints_pre_dunning_title
    }

    override fun getDescriptionRes(): Int {
        return R.string.hints_pre_dunning_description
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_hint_parental_controls
    }

    override fun getPrimaryActionRes(): Int {
        return R.string.hints_pre_dunning_primary_action
    }

    override fun onPrimaryActionClicked(activity: LockScreenActivity, view: View, listener: Hint.HintActionListener?) {
        super.onPrimaryActionClicked(activity, view, listener)
        // The plan is read when the button is clicked, not when the hint is built.
        val intent = UpsellIntents.softUpsellIntent(activity, PremiumTrackingKeys.ALBUM_HINT_KEY, App.getAccountManager().getPlan())
        activity.startActivityUnlocked(intent)
    }
}
