/*
 * Invites others to a vault. Each button press goes to a VaultInvitePresenter built from the vault
 * id extra, and the activity shows what the presenter sends back. A ViewFlipper starts on its
 * first child and switches to the second once showCode supplies a code. The title wording depends
 * on the app edition and on the justCreated extra. Share intents come from the presenter as a
 * block and are launched here only when some activity can handle them.
 */
package com.galtetor.app.familyvault.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import unnamed.AppEdition
import unnamed.flavor
import unnamed.DialogHelper
import unnamed.PresenterAppCompatActivity
import unnamed.R
import unnamed.VaultInvitePresenter
import unnamed.VaultInviteView
import unnamed.bindActivityExtraWithDefault

class VaultInviteActivity : PresenterAppCompatActivity<VaultInviteView, VaultInvitePresenter>(), VaultInviteView {
    companion object {
        private const val ARG_VAULT_ID = "ARG_VAULT_ID"
        private const val ARG_JUST_CREATED = "ARG_JUST_CREATED"

        private fun VaultInviteActivity.presenterOf(): VaultInvitePresenter = requirePresenter() as VaultInvitePresenter

        /**
         * vaultId may be null; justCreated defaults to false and only changes the title wording
         * outside the family vault edition.
         */
        fun intent(context: Context, vaultId: String?, justCreated: Boolean = false): Intent {
            val intent = Intent(context, VaultInviteActivity::class.java)
            intent.putExtra(ARG_VAULT_ID, vaultId)
            intent.putExtra(ARG_JUST_CREATED, justCreated)
            return intent
        }
    }

    /**
     * Falls back to false when the extra is absent.
     */
    private val justCreated: Boolean by bindActivityExtraWithDefault(ARG_JUST_CREATED, false)

    override fun createPresenter() = VaultInvitePresenter(getArgument<String>(ARG_VAULT_ID))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vault_invite)
        findViewById<ImageButton>(R.id.close).setOnClickListener { presenterOf().onCloseClicked() }
        findViewById<Button>(R.id.button_text_code).setOnClickListener { presenterOf().onTextCodeClicked() }
        findViewById<Button>(R.id.button_email_code).setOnClickListener { presenterOf().onEmailCodeClicked() }
        findViewById<Button>(R.id.button_skip).setOnClickListener { presenterOf().onSkipClicked() }
        // Starts on the first flipper child; showCode later switches to child 1.
        findViewById<ViewFlipper>(R.id.view_flipper).displayedChild = 0
    }

    override fun setTitle(text: String) {
        // The edition check comes first, so in the family vault edition justCreated has no effect
        // on the title.
        findViewById<TextView>(R.id.title_text).text = when {
            flavor == AppEdition.FAMILY_VAULT -> getString(R.string.fv_invite_contacts_title, text)
            justCreated -> getString(R.string.place_of_last_hope_just_created_title, text)
            else -> getString(R.string.place_of_last_hope_invite_title, text)
        }
    }

    override fun setTitle(text: Int) {
        setTitle(getString(text))
    }

    override fun showCode(text: String) {
        findViewById<TextView>(R.id.code).text = text
        findViewById<ViewFlipper>(R.id.view_flipper).displayedChild = 1
    }

    override fun setEmailCodeVisible(visible: Boolean) {
        findViewById<Button>(R.id.button_email_code).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The block runs with this activity as its Context receiver. If no installed activity resolves
     * the intent, a toast is shown instead of calling startActivity, which would otherwise throw.
     */
    override fun startService(block: Context.() -> Intent) {
        val i = block()
        if (i.resolveActivity(packageManager) != null) {
            startActivity(i)
        } else {
            Toast.makeText(this, R.string.feature_not_available, Toast.LENGTH_LONG).show()
        }
    }

    override fun showCloseDialog() {
        // Confirming both dismisses the dialog and finishes the activity.
        DialogHelper.showConfirmDialog(this@VaultInviteActivity, DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            finish()
        })
    }

    /**
     * Enables or disables both code-sharing buttons together.
     */
    override fun setCodeButtonsEnabled(enabled: Boolean) {
        findViewById<Button>(R.id.button_text_code).isEnabled = enabled
        findViewById<Button>(R.id.button_email_code).isEnabled = enabled
    }
}
