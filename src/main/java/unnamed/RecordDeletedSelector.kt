package unnamed

import com.getkeepsafe.manifests.ManifestRecord
import com.galtetor.core.manifests.storage.media.MediaManifest

object RecordDeletedSelector : Func1<MediaManifest, Observable2<ManifestRecord>> {
    /**
     * Stream of records deleted from the manifest, which the presenter narrows to profiles.
     */
    override fun call(t: MediaManifest) = t.recordDeletedObservable()
}
