/*
 * Switches the active vault only in the family vault edition, rejecting vault ids that are not
 * available and repointing the repository's current manifest type only when the vault actually
 * changes.
 */
package unnamed

import com.galtetor.app.App

object VaultSwitcher {
    fun changeLoadedVault(vaultId: String, manifests: ManifestRepository = App.getManifestRepository()) {
        if (flavor == AppEdition.FAMILY_VAULT) {
            require(SharingPreferences.getAvailableVaults().contains(vaultId))
            if (vaultId != ActiveVaultPrefs.getActiveVault()) {
                ActiveVaultPrefs.setActiveVault(vaultId)
                manifests.currentType = ManifestType.defaultType()
            }
        }
    }
}
