/*
 * Handles an invite link opened in the app by reading the invitation code from the URL path. While
 * InviteHandler looks the code up, a progress dialog is shown. The result then opens the
 * join-vault flow, opens the front door, or shows an error. Each outcome ends in finish(), so the
 * activity does not remain open.
 */
package com.galtetor.app.attribution

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import com.galtetor.app.App
import com.galtetor.app.familyvault.settings.view.CreateVaultActivity
import com.brivelor.safe.FrontDoorActivity
import com.brivelor.safe.R
import unnamed.AccountManifestManager
import android.support.v7.app.AlertDialog
import unnamed.ThemedActivity
import unnamed.InviteHandler
import unnamed.LazyString
import unnamed.Logger
import unnamed.getResString

class UrlReferrerHandlerActivity : ThemedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent == null) {
            finish()
            return
        }
        val data = intent.data
        val pathSegments = data.pathSegments
        // At least two path segments are needed; for example, /invite/ABC gives ["invite", "ABC"],
        // and any segments after the second are ignored.
        if (pathSegments.size < 2) {
            finish()
            return
        }
        Logger.debug("", LazyString { "received path " + pathSegments.toString() })
        // The first segment selects the handler, and any unlisted value closes the activity at
        // once.
        when (pathSegments[0]) {
            "invite", "" -> {
                setContentView(R.layout.activity_url_referrer_handler)
                val progress = ProgressDialog(this)
                progress.isIndeterminate = true
                progress.setTitle(R.string.app_name)
                progress.setMessage(getResString(R.string.invite_vault_lookup_message))
                progress.show()
                // The second segment is the invitation code passed to the lookup and to whichever
                // screen opens next.
                val invitationCode = data.pathSegments[1]
                InviteHandler.handleSharingInvite(invitationCode, {
                    // Success callback: a logged-in user goes straight to joining the vault.
                    // Otherwise the code is saved on the local account and the front door opens.
                    if (App.getAccountManager().isLoggedIn()) {
                        startActivity(CreateVaultActivity.intent(this@UrlReferrerHandlerActivity, CreateVaultActivity.Action.JOIN, invitationCode))
                    } else {
                        AccountManifestManager.getInstance().getAccountStore().getOrCreateLocalAccount().setInvitationCode(invitationCode)
                        startActivity(FrontDoorActivity.createIntent(this@UrlReferrerHandlerActivity))
                    }
                    // The progress dialog is dismissed before finish() so it is not left attached
                    // to a finishing activity.
                    progress.dismiss()
                    finish()
                }, {
                    progress.dismiss()
                    AlertDialog.Builder(this@UrlReferrerHandlerActivity)
                            .setTitle(R.string.invite_vault_lookup_error_title)
                            .setMessage(R.string.invite_vault_lookup_error_message)
                            .setPositiveButton(R.string.ok, DismissClickListener)
                            .setOnDismissListener { finish() }
                            .show()
                })
            }
            else -> finish()
        }
    }

    /**
     * Stateless singleton used by the error dialog. Dismissing triggers the dialog's dismiss
     * listener, which finishes the activity.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }
}
