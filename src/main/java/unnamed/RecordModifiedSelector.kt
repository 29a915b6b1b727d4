/*
 * Maps a manifest to its stream of record changes, each of which carries the modified record.
 */
package unnamed

import rx.Observable
import rx.functions.Func1
import com.getkeepsafe.manifests.ChangeSet
import com.galtetor.core.manifests.storage.media.MediaManifest

object RecordModifiedSelector : Func1<MediaManifest, Observable<ChangeSet.RecordChanges>> {
    override fun call(t: MediaManifest) = t.recordModifiedObservable()
}
