/*
 * Button hint shown to a verified account that lacks an email, whose button opens account
 * settings. ButtonHint drives it through isApplicable, the click callback and the resource
 * getters.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.galtetor.app.App
import com.galtetor.app.settings.view.AccountSettingsActivity

class AddEmailHint: ButtonHint() {

    override fun getName(): String = "add-email-verified"

    override fun getPriority(): Int = 1

    override fun isApplicable(context: Context, location: Hint.HintLocation): Boolean {
        val account = App.getAccountManager()
        // Unverified accounts never get the hint. A verified one gets it when its primary email is
        // null or its address is empty, so an address of "" gives true.
        return if (!account.isUnverified) {
            val primary = account.primaryEmail
            primary == null || TextUtils.isEmpty(primary.address)
        } else {
            false
        }
    }

    override fun onPrimaryActionClicked(activity: LockScreenActivity, view: View, listener: Hint.HintActionListener?) {
        super.onPrimaryActionClicked(activity, view, listener)
        activity.startActivityUnlocked(AccountSettingsActivity.createIntent(view.context))
    }

    override fun getTitleRes(): Int = R.string.add_email_hint_title
    override fun getDescriptionRes(): Int = R.string.add_email_hint_description
    override fun getPrimaryActionRes(): Int = R.string.add_email_hint_primary_button
    override fun getIconRes(): Int = R.drawable.ic_vault_door_open
}
