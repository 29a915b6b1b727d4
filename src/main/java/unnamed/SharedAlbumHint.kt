/*
 * A button hint for the SHARED location. It applies when the flavor has shared albums, exactly one
 * vault is available, and no profile record of another account appears in the shared vault
 * manifests. The primary button opens the invite screen for that vault.
 */
package unnamed

import android.content.Context
import android.view.View
import com.galtetor.app.App
import com.galtetor.app.familyvault.settings.VaultInviteActivity

class SharedAlbumHint : ButtonHint() {
    override fun getName(): String {
        return "new-shared-album"
    }

    override fun getPriority(): Int {
        return 1
    }

    override fun isApplicable(context: Context, location: Hint.HintLocation): Boolean {
        // Show hint only if sharing is supported and there's just one family vault.
        return flavor.hasSharedAlbums() && location == Hint.HintLocation.SHARED &&
                SharingPreferences.getAvailableVaults(context).size == 1 && !hasOtherVaultMembers(context)
    }

    override fun onPrimaryActionClicked(activity: LockScreenActivity, view: View, listener: Hint.HintActionListener?) {
        super.onPrimaryActionClicked(activity, view, listener)
        // Takes the single vault that isApplicable required, reading the vault list again at click
        // time.
        activity.startActivityUnlockedWith { VaultInviteActivity.intent(activity, SharingPreferences.getAvailableVaults(activity).first()) }
    }

    override fun getTitleRes(): Int {
        return R.string.hints_shared_album_workflow_title
    }

    override fun getDescriptionRes(): Int {
        return R.string.hints_shared_album_workflow_description
    }

    override fun getIconRes(): Int {
        return 0
    }

    override fun getPrimaryActionRes(): Int {
        return R.string.hints_shared_album_workflow_action_primary
    }

    private fun hasOtherVaultMembers(context: Context): Boolean {
        // Blocks the calling thread while records from every shared manifest pass through
        // OtherVaultRecordFilter and are counted. It uses 0 when count emits nothing, and it runs
        // last in the && chain, so only after the cheaper checks pass.
        return App.getManifestRepository().sharedVaultManifests(context)
                .flatMap(MediaManifestRecordsFunc)
                .filter(OtherVaultRecordFilter)
                .count()
                .toBlocking()
                .firstOrDefault(0) > 0
    }
}
