package unnamed

import com.getkeepsafe.manifests.ManifestRecord
import com.galtetor.core.manifests.storage.media.MediaManifest

/**
 * Emits every record in the manifest for the initial roster.
 */
object RecordsSelector : Func1<MediaManifest, Observable2<ManifestRecord>> {
    override fun call(t: MediaManifest) = t.records()
}
