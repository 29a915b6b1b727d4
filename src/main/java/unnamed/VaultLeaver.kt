package unnamed

import com.galtetor.app.App
import com.galtetor.core.endpoints.sharing.SharedVaultApi
import com.galtetor.core.manifests.storage.StorageManifest
import com.getkeepsafe.manifests.ManifestRecord
import rx.Completable
import rx.Single
import rx.schedulers.Schedulers

object VaultLeaver {
    fun leaveVault(manifestId: String,
                   manifestSingle: Single<out StorageManifest>,
                   sharedVaultApi: SharedVaultApi = SharedVaultApi()): Completable {
        // API call to leave vault, then remove de-provisioned vaults from the client.
        return sharedVaultApi.leaveVault(manifestId)
                .map { vaults ->
                    if (vaults.contains(manifestId)) {
                        // A reply that still lists this vault means the leave did not take effect,
                        // so the Completable fails and no local state is changed.
                        throw IllegalStateException("Error leaving vault: server returned success, but vault is still available")
                    }
                    // remove local record of vault
                    manifestSingle.observeOn(Schedulers.io()).subscribe { manifest ->
                        val record = manifest.getRecord<ManifestRecord>(App.getAccountManager().accountTrackingId)
                        if (record != null) {
                            manifest.removeRecord(record)
                        }
                    }
                    Logger.log("%s", LazyString { "left vault $manifestId, vaults=$vaults" })
                    SharingPreferences.setAvailableVaults(vaults.toMutableSet())
                    if (flavor == AppEdition.FAMILY_VAULT) {
                        // if you leave family vault, always set the active vault to the first in the list
                        ActiveVaultPrefs.setActiveVault(vaults[0])
                    }
                }.toCompletable()
    }
}
