/*
 * A highlighted card hint shown while the account has the break-in alerts feature and
 * BreakinAlertPreferences reports a break-in alert. Tapping it opens the break-in alerts settings
 * unlocked.
 */
package unnamed

import android.content.Context
import android.view.View
import com.galtetor.app.App
import com.galtetor.app.settings.view.BreakinAlertsSettingsActivity

/**
 * The account manager is a constructor parameter that defaults to App.getAccountManager(), so
 * another instance can be passed in.
 */
class BreakinAlertsHint(private val accountManager: AccountManager2 = App.getAccountManager()) : CardHint() {
    override fun getTitle(context: Context): String {
        // A count of 1 picks the singular plural form and fills its placeholder with 1.
        return context.resources.getQuantityString(R.plurals.activity_intruder_alert_detected_title, 1, 1)
    }

    override fun getContent(context: Context): String {
        return context.getString(R.string.activity_intruder_alert_detected_desc)
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_info_outline_color_24dp
    }

    override fun getName(): String {
        return "new-breakin-alerts"
    }

    override fun isAccented(): Boolean {
        return true
    }

    override fun isApplicable(context: Context, location: Hint.HintLocation): Boolean {
        return accountManager.hasFeature(Feature.BREAKIN_ALERTS) && BreakinAlertPreferences(context).isBreakinAlert
    }

    override fun onHintClicked(activity: LockScreenActivity, view: View, listener: Hint.HintActionListener?) {
        super.onHintClicked(activity, view, listener)
        activity.startActivityUnlocked(BreakinAlertsSettingsActivity.createIntent(activity))
    }
}
