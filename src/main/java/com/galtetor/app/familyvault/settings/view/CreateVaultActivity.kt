/*
 * Collects one piece of text, either a display name or the input for creating or joining a vault,
 * on a single screen whose meaning is set by the presenter picked in createPresenter. The activity
 * forwards each edit, submit and close to that presenter, and the presenter calls back through the
 * VaultInputView methods to set labels, fill or clear the entry, show errors or report a created
 * vault. Which presenter is used, and which analytics screen event is tracked, follow the same two
 * inputs: the ACTION extra and whether the account settings hold a non-blank name.
 */
package com.galtetor.app.familyvault.settings.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.StringRes
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.galtetor.app.App
import com.galtetor.app.R
import com.galtetor.app.familyvault.settings.VaultInviteActivity
import kotlinx.android.synthetic.main.activity_create_vault.*
import unnamed.Analytics
import unnamed.AnalyticsEvents
import unnamed.flavor
import unnamed.CreateVaultPresenter
import unnamed.CreateVaultPresenterBase
import unnamed.CreateVaultSubmitPresenter
import unnamed.CreateVaultView
import unnamed.DialogHelper
import unnamed.JoinVaultPresenter
import unnamed.PresenterAppCompatActivity
import unnamed.VaultInputView
import unnamed.SessionManager
import unnamed.bindActivityExtra
import unnamed.bindActivityExtraWithDefault
import unnamed.getTrimmedText

class CreateVaultActivity : PresenterAppCompatActivity<CreateVaultView, CreateVaultPresenterBase>(), VaultInputView {
    companion object {
        /**
         * When this activity is launched for result, the id of the created vault will be added to the
         * result intent with this name.
         */
        @JvmField
        val RESULT_VAULT_ID_EXTRA = "RESULT_VAULT_ID"

        @JvmField
        val ARG_ACTION = "ACTION"

        @JvmField
        val ARG_PREFILL_CODE = "PREFILL_CODE"

        @JvmField
        val ARG_FOR_RESULT = "FOR_RESULT"

        /**
         * The action travels as its enum name and is read back with Action.valueOf, so renaming an
         * enum constant breaks intents built before the rename; the prefill extra is only written
         * when a code is given.
         */
        @JvmStatic
        fun intent(context: Context, action: CreateVaultActivity.Action, prefillCode: String? = null, forResult: Boolean? = false): Intent =
                Intent(context, CreateVaultActivity::class.java).apply {
                    putExtra(ARG_ACTION, action.name)
                    putExtra(ARG_FOR_RESULT, forResult)
                    prefillCode?.let { putExtra(ARG_PREFILL_CODE, it) }
                }
    }

    enum class Action {
        CREATE, JOIN
    }

    /**
     * Required extra; a value that isn't an Action name makes Action.valueOf throw
     * IllegalArgumentException in createPresenter and onUnlocked.
     */
    private val actionString: String by bindActivityExtra<String>(ARG_ACTION)
    private val prefillCode: String? by bindActivityExtraWithDefault<String?>(ARG_PREFILL_CODE, null)
    private val forResult: Boolean by bindActivityExtraWithDefault(ARG_FOR_RESULT, false)

    fun presenterView(): CreateVaultActivity = this

    // Without a display name the user is asked for one first.
    override fun createPresenter(): CreateVaultPresenterBase {
        val action = Action.valueOf(actionString)
        val displayName = SessionManager.getInstance().accountStore.orCreateSettings.name
        if (displayName.isNullOrBlank()) {
            // Only this presenter receives the action and prefill code, so the choice can be
            // carried past the name step; the two presenters below get neither.
            return CreateVaultPresenter(action, prefillCode)
        }
        return when (action) {
            Action.CREATE -> CreateVaultSubmitPresenter()
            Action.JOIN -> JoinVaultPresenter()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_vault)

        // Every keystroke is reported, so the presenter can recheck input and toggle the button
        // through setSubmitEnabled; the other two callbacks do nothing.
        entry.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                presenter.onEntryChanged()
            }
        })

        button.setOnClickListener { presenter.submit() }
        close.setOnClickListener { presenter.close() }

        // The prefill code goes into the entry only when the entry is not the name field and holds
        // nothing but whitespace, so a name prompt never shows the code and typed text is kept.
        prefillCode?.let {
            if (presenter !is CreateVaultPresenter) {
                val entryText = entry.getTrimmedText()
                if (entryText.isNullOrBlank()) {
                    entry.setText(it, TextView.BufferType.EDITABLE)
                }
            }
        }
    }

    /**
     * Repeats the presenter choice of createPresenter to pick the screen event: a blank name
     * tracks the name prompt, otherwise the action picks create or join, and nothing is tracked
     * unless the flavor has shared albums.
     */
    override fun onUnlocked() {
        super.onUnlocked()

        if (flavor.hasSharedAlbums()) {
            val analytics: Analytics = App.getAnalytics()
            val displayName = SessionManager.getInstance().accountStore.orCreateSettings.name
            if (displayName.isNullOrBlank()) {
                analytics.track(AnalyticsEvents.sharingEnterNameView)
            } else {
                when (Action.valueOf(actionString)) {
                    CreateVaultActivity.Action.CREATE -> analytics.track(AnalyticsEvents.sharingCreateAlbumView)
                    CreateVaultActivity.Action.JOIN -> analytics.track(AnalyticsEvents.sharingJoinAlbumView)
                }
            }
        }
    }

    override fun setTitle(@StringRes titleRes: Int) {
        title_text.setText(titleRes)
    }

    override fun setMessage(@StringRes subtitleRes: Int) {
        subtitle.setText(subtitleRes)
    }

    override fun setHint(@StringRes hintRes: Int) {
        entry.setHint(hintRes)
    }

    override fun setActionText(@StringRes buttonTextRes: Int) {
        button.setText(buttonTextRes)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        button.isEnabled = enabled
    }

    /**
     * Raw entry text, untrimmed and possibly null; the presenter reads it on demand rather than
     * receiving it.
     */
    override val nameText: CharSequence?
        get() = entry.text

    override fun startActivityUnlockedWith(block: (Context) -> Intent) {
        startActivityUnlocked(block(this))
    }

    override fun showConfirmDialog() {
        DialogHelper.showConfirmDialog(this, null)
    }

    override fun showError() {
        DialogHelper.showAlertDialog(this, R.string.settings__vault_setup_error, R.string.settings__vault_setup_error_desc)
    }

    /**
     * The result intent is set before finish so a caller that started this for result gets the new
     * vault id; in both cases the invite screen for that vault opens and this screen closes.
     */
    override fun onVaultCreated(createdVaultId: String) {
        if (forResult) {
            val intent = Intent()
            intent.putExtra(RESULT_VAULT_ID_EXTRA, createdVaultId)
            setResult(RESULT_OK, intent)
        }
        startActivityUnlocked(VaultInviteActivity.intent(this, createdVaultId, true))
        finish()
    }

    override fun setDefaultName(name: String) {
        entry.setText(name, TextView.BufferType.EDITABLE)
    }

    override fun clearNameInput() {
        entry.text.clear()
    }

    /**
     * Uses the entry's window token, so it only has an effect while the entry is attached to a
     * window.
     */
    override fun hideKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(entry.windowToken, 0)
    }

    override fun showRequestError() {
        DialogHelper.showAlertDialog(this, R.string.settings__vault_setup_error, R.string.sharing_join_album_request_error)
    }
}
