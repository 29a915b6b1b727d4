/*
 * A card hint with priority 1, shown while the account's primary email is not verified. Tapping it
 * opens account settings unlocked after the base click handling.
 */
package unnamed

import android.content.Context
import android.view.View
import com.galtetor.app.App
import com.galtetor.app.settings.view.AccountSettingsActivity

class NoVerifiedEmailHint : CardHint() {
    override fun getName(): String {
        return "no-verified-email"
    }

    override fun getPriority(): Int {
        return 1
    }

    override fun isApplicable(context: Context, location: Hint.HintLocation): Boolean {
        // Re-evaluated on each call, so the hint stops applying once the primary email reports as
        // verified.
        return !App.getAccountManager().getPrimaryEmail().isVerified
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.hints_no_verified_email_title)
    }

    override fun getContent(context: Context): String {
        return context.getString(R.string.hints_no_verified_email_description)
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_error_outline_color_24dp
    }

    override fun onHintClicked(activity: LockScreenActivity, view: View, listener: Hint.HintActionListener?) {
        super.onHintClicked(activity, view, listener)
        activity.startActivityUnlocked(AccountSettingsActivity.createIntent(activity))
    }
}
