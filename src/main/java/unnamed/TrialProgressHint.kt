/*
 * Card hint that applies when the injected ad config, App.getAdConfig() by default, has a retry
 * count. It reports isAlwaysShown as true, formats the count into a plural string, and opens the
 * hard upsell screen when tapped.
 */
package unnamed

import android.content.Context
import android.view.View
import com.galtetor.app.App

class TrialProgressHint(private val settings: AdConfig2? = App.getAdConfig()): CardHint() {
    override fun getName() = "trial-progress"
    override fun getPriority() = 1
    override fun getPreferenceKey() = "hint-trial-progress-lifetime-open-count"

    override fun isApplicable(context: Context, location: Hint.HintLocation): Boolean {
        // False for a null config, a null retryCount, or a retryCount with no value.
        return settings?.retryCount?.isPresent == true
    }

    override fun isAlwaysShown(): Boolean {
        return true
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.trial_progress_hint_title)
    }

    override fun getContent(context: Context): String {
        // The !! needs a non-null config, which isApplicable confirms only when it returns true.
        // The count serves as both the plural selector and the format argument, so 3 picks the
        // plural form for 3 and prints 3.
        val retryCount = settings!!.retryCount.let {
            if (it.isPresent) it.get()
            else -1
        }
        return context.resources.getQuantityString(R.plurals.trial_progress_hint_description, retryCount, retryCount)
    }

    override fun getIconRes() = R.drawable.ic_lightning

    override fun onHintClicked(activity: LockScreenActivity, view: View, listener: Hint.HintActionListener?) {
        super.onHintClicked(activity, view, listener)
        activity.startActivityUnlocked(UpsellIntents.hardUpsellIntent(activity, PremiumTrackingKeys.ALBUM_HINT_KEY))
    }
}
