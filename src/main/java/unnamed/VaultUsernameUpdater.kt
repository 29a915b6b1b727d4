/*
 * Updates how the local user appears in shared vaults. Renaming stores the trimmed name in the
 * account settings and then, asynchronously, on matching user profile records across the shared
 * vault manifests. Adding or updating a vault user writes a vault name record and a user record
 * inside a single performUpdates call.
 */
package unnamed

import com.galtetor.app.App
import com.galtetor.core.manifests.storage.media.MediaManifest
import rx.schedulers.Schedulers

object VaultUsernameUpdater {
    @JvmStatic
    @JvmOverloads
    fun changeVaultUsername(
        name: String,
        manifests: ManifestRepository = App.getManifestRepository(),
        accountLogManifest: UserLogStore = AccountManifestManager.getInstance().accountStore
    ) {
        val settings = accountLogManifest.getOrCreateSettings()
        settings.name = name.trim()
        val trackingId = accountLogManifest.getOrCreateLocalAccount().trackingId
        // Runs in the background after the method returns; only profile records whose id equals
        // the local account's tracking id are renamed.
        manifests.sharedVaultManifests()
                .subscribeOn(Schedulers.io())
                .flatMap { manifest ->
                    manifest.records()
                            .ofType(UserProfileRecord::class.java)
                            .filter { record -> record.id() == trackingId }
                }
                .subscribe { record -> record.setUsername(name.trim()) }
    }

    @JvmStatic
    fun addSharedVaultUser(vaultManifest: MediaManifest, trackingId: String, username: String?, email: String) {
        vaultManifest.performUpdates(10025, Runnable {
            // Adding passes a null name to the name record, while updating passes the caller's
            // name.
            createNameRecord(vaultManifest, null)
            createUserRecord(vaultManifest, trackingId, username, email)
        })
    }

    @JvmStatic
    fun updateSharedVaultUser(vaultManifest: MediaManifest, name: String?, trackingId: String, username: String?, email: String) {
        vaultManifest.performUpdates(10024, Runnable {
            createNameRecord(vaultManifest, name)
            createUserRecord(vaultManifest, trackingId, username, email)
        })
    }

    private fun createUserRecord(vaultManifest: MediaManifest, trackingId: String, username: String?, email: String) {
        val userRecord = vaultManifest.createSharedVaultUserRecord(trackingId)
        // A null or blank username falls back to the email, so a username of only spaces shows the
        // email address instead.
        userRecord.setUsername(if (username.isNullOrBlank()) email else username)
        userRecord.setEmail(email)
        vaultManifest.addRecord(userRecord)
    }

    private fun createNameRecord(vaultManifest: MediaManifest, name: String?) {
        vaultManifest.createSharedVaultNameRecord(vaultManifest.manifestId()).also { it.setName(name) }.let { vaultManifest.addRecord(it) }
    }
}
