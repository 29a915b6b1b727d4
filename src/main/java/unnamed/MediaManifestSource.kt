/*
 * Supplies albums and items from the vault's media manifest as an AlbumSource. Both streams wait
 * for the single manifest on the io scheduler, build Album objects from it and then emit the
 * results one by one as Observables. Import jobs are built from an item's id together with the
 * manifest's id, which createImportJob fetches by blocking.
 */
package unnamed

import android.content.Context

import com.galtetor.app.App
import com.galtetor.core.manifests.storage.media.MediaManifest

import rx.Observable
import rx.Single
import rx.schedulers.Schedulers

class MediaManifestSource(
        val context: Context = App.getInstance(),
        private val manifest: Single<MediaManifest> = App.getManifestRepository().mediaManifests
) : AlbumSource {

    override val albums: Observable<ImportableAlbum> get() {
        return manifest
                .subscribeOn(Schedulers.io())
                .map { Album.loadAll(context, it) }
                .flatMapObservable {
                    // The trash folder is never offered as an import album.
                    it.filter { it.specialType != SystemFolder.TRASH }
                            .map { VaultImportableAlbum.of(it) }
                            .let { Observable.from(it) }
                }
    }

    override fun getItems(albumKey: String?): Observable<ImportableItem> {
        return if (albumKey != null) {
            // An unknown record id gives a null album, and that becomes an empty stream. Otherwise
            // the first element of each containedFiles entry is collected into a list and wrapped
            // as vault items, all on the io scheduler.
            manifest
                    .subscribeOn(Schedulers.io())
                    .map { Album.fromRecordId(context, it, albumKey) }
                    .flatMapObservable { album ->
                        when (album) {
                            null -> Observable.empty<ImportableItem>()
                            else -> album.containedFiles
                                    .map { it[0] }
                                    .toBlockingList(true)
                                    .map { VaultImportableItem(album.displayName, it) }
                                    .let { Observable.from(it) }
                        }
                    }
        } else {
            // A null key completes with no items. The presenter's toList then yields an empty
            // list, so the fragment shows its placeholder.
            Observable.empty()
        }
    }

    override fun createImportJob(targetManifestId: String, targetFolderId: String, item: ImportableItem): StorageTask {
        val itemId = item.id
        // Blocks until the source manifest is available.
        val manifestId: String = manifest.blockingValue().manifestId()
        // The task records the item, the manifest it comes from and the target manifest and
        // folder.
        return ImportManifestItemTask(itemId, manifestId, targetManifestId, targetFolderId)
    }
}
