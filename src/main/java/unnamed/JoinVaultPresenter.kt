/*
 * Joins a shared vault with an invite code typed on a VaultInputView. bindView sets the screen's
 * texts, choosing the title by app flavor. submit sends the code to sharingApi.joinVault on the io
 * scheduler and handles the result on the main thread. The request is bound to the view's
 * lifecycle. On success it records the available vaults and switches the loaded vault. It then
 * starts a background manifest load that adds the current user to the vault, and opens
 * MainActivity without waiting for that load. On failure it picks the error message by exception
 * type.
 */
package unnamed

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber
import com.galtetor.app.main.view.MainActivity
import retrofit2.adapter.rxjava.HttpException

class JoinVaultPresenter : VaultInputPresenter() {
    override fun bindView(view: VaultInputView) {
        super.bindView(view)

        view.setTitle(if (flavor == AppEdition.FAMILY_VAULT) R.string.sharing_join_vault_title else R.string.sharing_join_album_title)
        view.setMessage(R.string.sharing_join_album_body)
        view.setHint(R.string.sharing_join_album_input_label)

        view.setActionText(R.string.sharing_join_album_button)
        view.setSubmitEnabled(!view.nameText.isNullOrBlank())
    }

    override fun submit() {
        val view = attachedView ?: return
        val inviteCode = view.nameText.toString()
        if (inviteCode.isNullOrBlank()) {
            return
        }
        // Binding to observeLifecycle ties the subscription to the view's lifecycle.
        ObservableSubscriptions.bindTo(sharingApi.joinVault(inviteCode), view.observeLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val vault = response.vault
                    // Message is built lazily, only when the log line is actually written
                    Timber.d("%s", LazyString { "Joining vault $vault, vaults=${response.vaults}" })
                    // Converting to a set drops duplicate vault entries before they are stored.
                    SharingPreferences.setAvailableVaults(response.vaults.toSet())
                    VaultSwitcher.changeLoadedVault(vault)
                    // The manifest load runs on its own subscription, so navigation below proceeds
                    // without waiting for it and its errors are only logged.
                    manifestRepository.manifestById(vault).subscribeOn(Schedulers.io()).subscribe({
                        Timber.d("%s", LazyString { "Setting up joined vault records" })
                        val trackingId = accountLogManifest.orCreateLocalAccount.trackingId
                        val userId = accountLogManifest.orCreateSettings.name
                        // Only the first entry of emailAddressesOrDefault is used as the user's
                        // email.
                        val email = accountLogManifest.emailAddressesOrDefault[0].address
                        VaultUsernameUpdater.addSharedVaultUser(it, trackingId, userId, email)
                        VaultChanges.markVaultViewed(vault)
                    }, { manifestError ->
                        Timber.e(manifestError, "%s", LazyString { "Error loading joined vault manifest" })
                    })
                    if (flavor.hasSharedAlbums()) {
                        analytics.track(AnalyticsEvents.sharingJoinAlbumJoin)
                    }
                    // The view is re-read here rather than using the captured one, so nothing runs
                    // if it detached while the request was in flight.
                    attachedView?.startActivityUnlockedWith {
                        if (flavor == AppEdition.FAMILY_VAULT) {
                            MainActivity.newIntent(it)
                        } else {
                            // Flavors other than FAMILY_VAULT open MainActivity on TAB_SECOND
                            // instead of the default tab.
                            MainActivity.newIntent(it, MainActivity.TAB_SECOND)
                        }
                    }
                    attachedView?.finish()
                }, { error ->
                    Timber.e(error, "%s", LazyString { "Error joining vault" })
                    // An HttpException means the server answered with an error status and gets the
                    // request-specific message; any other failure gets the generic error.
                    if (error is HttpException) {
                        attachedView?.showRequestError()
                    } else {
                        attachedView?.showError()
                    }
                })
    }
}
