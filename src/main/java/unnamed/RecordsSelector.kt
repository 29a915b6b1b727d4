/*
 * Maps a manifest to an observable of its current records, which feeds the initial member-list
 * load.
 */
package unnamed

import rx.Observable
import rx.functions.Func1
import com.getkeepsafe.manifests.ManifestRecord
import com.galtetor.core.manifests.storage.media.MediaManifest

object RecordsSelector : Func1<MediaManifest, Observable<ManifestRecord>> {
    override fun call(t: MediaManifest) = t.records()
}
