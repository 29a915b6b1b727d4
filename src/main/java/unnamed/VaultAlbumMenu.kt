/*
 * Overflow menu for a shared vault album. Settings opens VaultSettingsActivity, and leave asks for
 * confirmation before leaving the vault. Leaving shows a progress dialog and runs VaultLeaver on
 * an io thread. Back on the main thread it dismisses the dialog, then either passes the manifest
 * id to onVaultLeaveListener or shows an error alert.
 */
package unnamed

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import android.app.Dialog
import android.support.v7.app.AlertDialog
import com.galtetor.app.App
import com.galtetor.app.R
import com.galtetor.app.familyvault.settings.view.VaultSettingsActivity

class VaultAlbumMenu(activity: BaseActivity2,
                     val onVaultLeaveListener: (String) -> Unit,
                     private val manifestRepo: ManifestRepository = App.getManifestRepository()
) : AlbumPopupMenu(activity, R.menu.vault_overflow) {
    /**
     * Assigned when leaving starts so the result callbacks can dismiss it. Outside code can read
     * it but only this class assigns it.
     */
    var progressDialog: Dialog? = null
        private set

    /**
     * Unknown item ids return false instead of being consumed.
     */
    override fun onMenuItemSelected(album: Album, item: Int): Boolean {
        when (item) {
            R.id.settings -> {
                activity.startActivityUnlocked(VaultSettingsActivity.intent(activity, album.getManifestId()))
            }
            R.id.leave -> {
                confirmLeave(album)
            }
            else -> return false
        }

        return true
    }

    private fun confirmLeave(album: Album) {
        AlertDialog.Builder(activity)
                .setTitle(R.string.leave_vault_title)
                .setMessage(R.string.leave_vault_body)
                .setPositiveButton(R.string.leave_vault_action) { dialog, which ->
                    leaveVault(album)
                }
                .setNegativeButton(R.string.cancel, null)
                .showSafely()
    }

    private fun leaveVault(album: Album) {
        val manifestId = album.getManifestId()
        progressDialog = DialogHelper.showTextResDialog(activity, R.string.leaving_vault)
        VaultLeaver.leaveVault(manifestId, manifestRepo.manifestById(manifestId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    progressDialog?.dismiss()
                    // The listener is called only on success, with the manifest id that was read
                    // before the request started.
                    onVaultLeaveListener(manifestId)
                },
                        {
                            progressDialog?.dismiss()
                            DialogHelper.showAlertDialog(activity, R.string.vault_leave_error_title, R.string.vault_leave_error_body)
                        })
    }
}
