/*
 * An Rx Func1 singleton that maps a media manifest to the Observable of its records. flatMap can
 * then stream the records of several manifests as one sequence, as SharedAlbumHint does.
 */
package unnamed

import rx.Observable
import rx.functions.Func1
import com.getkeepsafe.manifests.ManifestRecord
import com.galtetor.core.manifests.storage.media.MediaManifest

object MediaManifestRecordsFunc : Func1<MediaManifest, Observable<ManifestRecord>> {

    override fun call(manifest: MediaManifest): Observable<ManifestRecord> {
        return getRecords(manifest)
    }

    fun getRecords(manifest: MediaManifest): Observable<ManifestRecord> {
        return manifest.records()
    }
}
