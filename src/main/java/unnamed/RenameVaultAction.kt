/*
 * Writes a new vault name inside one manifest update, to both the record and the preferences.
 */
package unnamed

import rx.functions.Action1
import com.galtetor.core.manifests.storage.media.MediaManifest

class RenameVaultAction internal constructor(private val name: String) : Action1<MediaManifest> {
    override fun call(manifest: MediaManifest) {
        manifest.performUpdates(10004, {
            // If no record exists under the manifest id, only the preference changes.
            val record = manifest.getRecord(manifest.manifestId()) as NamedRecord?
            record?.run { setName(name) }
            SharingPreferences.setVaultName(manifest.manifestId(), name)
        })
    }
}
