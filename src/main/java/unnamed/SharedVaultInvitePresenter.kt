/*
 * Drives the invite screen. On attach it sets the title and send button for the edition. With a
 * vault id, it requests an invitation code in the background and stores it in inviteCode. The SMS
 * and email actions act only once that code has arrived: each builds an intent from the code,
 * starts it, then finishes the view. Closing or dismissing records a skip event.
 */
package unnamed

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber
import android.content.Intent
import android.net.Uri
import com.galtetor.app.App
import com.galtetor.core.endpoints.sharing.SharedVaultApi

class SharedVaultInvitePresenter(
        private val vaultId: String?,
        private val sharedVaultApi: SharedVaultApi = SharedVaultApi(),
        val analytics: AnalyticsHub = App.getAnalytics()
) : Presenter<SharedVaultInviteView>() {
    /**
     * Stays null until the code request succeeds; until then sendSms and sendEmail do nothing.
     */
    var inviteCode: String? = null

    override fun attachView(view: SharedVaultInviteView) {
        super.attachView(view)

        // The spinner shows only when a code request is about to be made.
        view.setLoading(vaultId != null)

        if (flavor == AppEdition.FAMILY_VAULT) {
            view.showSendButton(true)
        } else {
            view.showSendButton(false)
        }

        val defaultTitleRes = if (flavor == AppEdition.FAMILY_VAULT) {
            R.string.vault_users_invite_title
        } else {
            R.string.shared_invite_invite_teammates
        }

        // With no vault id nothing is requested, so inviteCode stays null and the send actions
        // stay inert.
        if (vaultId == null) {
            view.setTitle(defaultTitleRes)
        } else {
            val vaultName = SharingPreferences.getVaultName(vaultId)
            if (vaultName == null) {
                view.setTitle(defaultTitleRes)
            } else {
                // A cached vault name is shown through showLink instead of the default title.
                view.showLink(vaultName)
            }

            // generate a code
            val codeSub = sharedVaultApi.createVaultInvitation(vaultId)
            // The request runs on the io scheduler and its result comes back on the main thread,
            // because both callbacks update the view. Each path clears the loading state.
            ObservableSubscriptions.bindTo(codeSub, view.observeLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                inviteCode = it
                                view.setLoading(false)
                                view.setCode(it)
                            },
                            {
                                Timber.e(it, "%s", LazyString { "Error requesting code" })
                                view.setLoading(false)
                                view.showError()
                            }
                    )
        }
    }

    fun close() {
        analytics.track(AnalyticsEvents.skipInvitationCode)
        view?.finish()
    }

    fun sendSms() {
        inviteCode?.let { code ->
            App.getAnalytics().track(AnalyticsEvents.textInvitationCode)

            // The block gets a context for resolving strings and returns the intent to start.
            view?.startActivityUnlockedWith {
                val invitationMessage = if (flavor == AppEdition.FAMILY_VAULT) {
                    it.getString(R.string.vault_sms_invite_message, code)
                } else {
                    // Other editions send the code inside a link rather than on its own.
                    it.getString(R.string.shared_invite_invite_by_text_message, "https://invite.example/s/$code")
                }

                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("sms:")
                    putExtra(Intent.EXTRA_TEXT, invitationMessage)
                    // The same message goes under both extra keys, so apps that read either one
                    // get the text.
                    putExtra("sms_body", invitationMessage)
                }

                if (flavor.hasSharedAlbums()) {
                    // Only a hash of the code is sent to analytics.
                    analytics.track(AnalyticsEvents.sharingInviteTextCode,
                            "hash" to InviteHandler.hashInviteCode(code)
                    )
                }

                intent
            }

            // Runs right after the start call, in both editions.
            view?.finish()
        }
    }

    fun sendEmail() {
        if (inviteCode != null) {
            App.getAnalytics().track(AnalyticsEvents.emailInvitationCode)

            view?.startActivityUnlockedWith {
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:")
                    putExtra(Intent.EXTRA_SUBJECT, it.getString(R.string.vault_email_invite_subject))
                    putExtra(Intent.EXTRA_TEXT, it.getString(R.string.vault_email_invite_message, inviteCode!!))
                }

                intent
            }

            view?.finish()
        }
    }

    /**
     * Dismissing counts as skipping, with the same analytics event.
     */
    fun onDismiss() {
        close()
    }
}
