package unnamed

import android.content.Intent
import android.net.Uri
import com.galtetor.app.App
import com.galtetor.core.endpoints.sharing.SharedVaultApi
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

/**
 * Requests an invitation code for the vault and lets the user send it by text or email. The send
 * buttons stay disabled until the code arrives; without a vault id no code is requested.
 */
class VaultInvitePresenter(
        private val vaultId: String?,
        private val sharedVaultApi: SharedVaultApi = SharedVaultApi(),
        private val analytics: AnalyticsHub = App.getAnalytics()
) : Presenter<VaultInviteView>() {
    /**
     * Null until the invitation request emits.
     */
    var inviteCode: String? = null
        private set

    override fun attachView(view: VaultInviteView) {
        super.attachView(view)

        // Only the Family Vault edition offers sending the code by email.
        view.setEmailCodeVisible(flavor == AppEdition.FAMILY_VAULT)

        val vaultName: String? = vaultId?.let { SharingPreferences.getVaultName(it) }
        if (vaultName == null) {
            view.setTitle(R.string.family_vault)
        } else {
            view.setTitle(vaultName)
        }

        val code = inviteCode
        if (code != null) {
            // A code fetched before a configuration change is shown again rather than requested anew.
            view.showCode(code)
            view.setCodeButtonsEnabled(true)
            return
        }
        view.setCodeButtonsEnabled(false)
        if (vaultId == null) {
            return
        }
        ObservableSubscriptions.bindTo(sharedVaultApi.createVaultInvitation(vaultId), view.observeLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    inviteCode = it
                    this.view?.showCode(it)
                    this.view?.setCodeButtonsEnabled(true)
                }, {
                    Timber.e(it, "%s", LazyString { "Error requesting invitation code" })
                })
    }

    fun onCloseClicked() {
        view?.showCloseDialog()
    }

    fun onSkipClicked() {
        analytics.track(AnalyticsEvents.skipInvitationCode)
        view?.finish()
    }

    fun onTextCodeClicked() {
        val code = inviteCode ?: return
        analytics.track(AnalyticsEvents.textInvitationCode)
        view?.startService {
            val message = if (flavor == AppEdition.FAMILY_VAULT) {
                getString(R.string.vault_sms_invite_message, code)
            } else {
                getString(R.string.shared_invite_invite_by_text_message, "https://invite.example/s/$code")
            }
            // Messaging apps differ in which extra they read, so the text goes in both.
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("sms:")
                putExtra(Intent.EXTRA_TEXT, message)
                putExtra("sms_body", message)
            }
        }
    }

    fun onEmailCodeClicked() {
        val code = inviteCode ?: return
        analytics.track(AnalyticsEvents.emailInvitationCode)
        view?.startService {
            Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_SUBJECT, getString(R.string.vault_email_invite_subject))
                putExtra(Intent.EXTRA_TEXT, getString(R.string.vault_email_invite_message, code))
            }
        }
    }
}
