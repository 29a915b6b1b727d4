/*
 * A button hint shown while the ad config reports its progress as paused, and marked as always
 * shown. Its description is a plural string built from the config's timeout value. The primary
 * button records the progress hint as seen and opens the hard upsell screen.
 */
package unnamed

import android.content.Context
import android.view.View
import com.galtetor.app.App

/**
 * trialSource may be null, and isApplicable then returns false because null == true is false.
 */
class FreePremiumProgressHint(private val trialSource: AdConfig2? = App.getAdConfig()) : ButtonHint() {

    override fun getName(): String {
        return "free-premium-progress"
    }

    override fun getPriority(): Int {
        return 1
    }

    override fun isApplicable(context: Context, location: Hint.HintLocation): Boolean {
        // Check to see if progress is paused.
        return trialSource?.isPaused() == true
    }

    override fun isAlwaysShown(): Boolean {
        return true
    }

    override fun getDescriptionRes(): Int {
        // Returns 0 because getDescription builds the text from a plurals resource instead.
        return 0
    }

    override fun getDescription(context: Context): String {
        // When trialSource is null or orNull2 gives null, -1 is used both as the plural quantity
        // and as the printed number.
        val timeoutMillis = trialSource?.getTimeoutMillis()?.orNull2() ?: -1L
        val timeoutInt = timeoutMillis.toInt()
        return context.resources.getQuantityString(R.plurals.hints_free_premium_progress_description, timeoutInt, timeoutInt)
    }

    override fun getTitleRes(): Int {
        return R.string.hints_free_premium_progress_title
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_hint_free_premium_progress
    }

    override fun getPrimaryActionRes(): Int {
        return R.string.hints_free_premium_progress_primary_action
    }

    override fun getSecondaryActionRes(): Int {
        return R.string.appwide_no_thanks
    }

    override fun onPrimaryActionClicked(activity: LockScreenActivity, view: View, listener: Hint.HintActionListener?) {
        super.onPrimaryActionClicked(activity, view, listener)

        AppInstallPrefs.setPremiumProgressSeen(activity, true)
        val intent = UpsellIntents.hardUpsellIntent(activity, PremiumTrackingKeys.ALBUM_HINT_KEY)
        activity.startActivityUnlocked(intent)
    }

}
