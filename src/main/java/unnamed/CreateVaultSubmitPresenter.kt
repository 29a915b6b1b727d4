package unnamed

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

class CreateVaultSubmitPresenter : VaultInputPresenter() {
    override fun bindView(view: VaultInputView) {
        super.bindView(view)

        if (flavor == AppEdition.FAMILY_VAULT) {
            view.setTitle(R.string.sharing_create_vault_title)
            view.setMessage(R.string.sharing_create_vault_body)
            view.setHint(R.string.sharing_create_vault_label)
        } else {
            view.setTitle(R.string.sharing_create_album_title)
            view.setMessage(R.string.sharing_create_album_body)
            view.setHint(R.string.sharing_create_album_label)
        }
        view.setActionText(R.string.sharing_create_album_create_button)
        view.setSubmitEnabled(!view.nameText.isNullOrBlank())
    }

    override fun submit() {
        val view = attachedView ?: return
        val name = view.nameText.toString()
        if (name.isNullOrBlank()) {
            return
        }
        // Submit is disabled while the request runs so a second tap cannot send a second create,
        // and only the error path turns it back on.
        view.setSubmitEnabled(false)
        sharingApi.createVault(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ vaultId ->
                    Timber.d("%s", LazyString { "Created vault $vaultId: $name" })
                    // Adds the new id to the stored vaults rather than replacing them, unlike
                    // joining, which stores the server's full list.
                    SharingPreferences.setAvailableVaults(SharingPreferences.getAvailableVaults() + vaultId)
                    SharingPreferences.setVaultName(vaultId, name)
                    VaultSwitcher.changeLoadedVault(vaultId)
                    if (flavor.hasSharedAlbums()) {
                        analytics.track(AnalyticsEvents.sharingCreateAlbumCreate)
                    }
                    manifestRepository.manifestById(vaultId).subscribeOn(Schedulers.io()).subscribe({
                        VaultUsernameUpdater.updateSharedVaultUser(
                                it,
                                name,
                                accountLogManifest.orCreateLocalAccount.trackingId,
                                accountLogManifest.orCreateSettings.name,
                                accountLogManifest.emailAddressesOrDefault[0].address)
                    }, { manifestError ->
                        Timber.e(manifestError, "%s", LazyString { "Error updating vault user" })
                    })
                    // On success submit stays disabled, and a view that detached during the
                    // request is skipped.
                    attachedView?.onVaultCreated(vaultId)
                }, { error ->
                    Timber.e(error, "%s", LazyString { "Error creating vault" })
                    attachedView?.setSubmitEnabled(true)
                    attachedView?.showError()
                })
    }
}
