package unnamed

import com.getkeepsafe.manifests.ManifestRecord
import com.galtetor.core.manifests.storage.media.MediaManifest

/**
 * Adapter that lets manifest.records() be passed as a function in a chain.
 */
object MediaManifestRecordsFunc : dun<MediaManifest, dtt<ManifestRecord>> {

    override fun call(manifest: MediaManifest): dtt<ManifestRecord> {
        return getRecords(manifest)
    }

    fun getRecords(manifest: MediaManifest): dtt<ManifestRecord> {
        return manifest.records()
    }
}
