/*
 * Maps a manifest to its record-deleted stream, so a flatMapObservable call can follow removed
 * records.
 */
package unnamed

import rx.Observable
import rx.functions.Func1
import com.getkeepsafe.manifests.ManifestRecord
import com.galtetor.core.manifests.storage.media.MediaManifest

object RecordDeletedSelector : Func1<MediaManifest, Observable<ManifestRecord>> {
    override fun call(t: MediaManifest) = t.recordDeletedObservable()
}
