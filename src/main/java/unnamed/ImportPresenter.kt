/*
 * Loads an album's items for the import screen and turns the chosen set into import tasks. On
 * attach it always shows loading first. It then either shows a passed-in album directly, or
 * fetches the items by key from the source on the io scheduler and delivers them on the main
 * thread, or shows the empty state.
 */
package unnamed

import com.galtetor.app.service.ImportExportService

import rx.android.schedulers.AndroidSchedulers.mainThread
import rx.schedulers.Schedulers

class ImportPresenter(private var album: ImportableAlbum?, private var albumKey: String?,
        private val targetManifestId: String,
        private val targetAlbumId: String,
        fromPublicGallery: Boolean) : Presenter<AlbumImportView>() {

    /**
     * The public-gallery flag picks the MediaStore source. Otherwise the vault manifest source is
     * used, for both loading and creating jobs.
     */
    private val source: AlbumSource = if (fromPublicGallery) MediaStoreImportSource() else MediaManifestSource()
    override fun attachView(view: AlbumImportView) {
        super.attachView(view)
        view.showLoading()
        // The value is copied into a local so the null check smart-casts a var property.
        val album = this.album
        if (album != null) {
            view.showItems(album.items)
        } else if (albumKey != null) {
            // toList gathers every emitted item so the view gets a single showItems call. Any
            // error is logged and turned into the empty state.
            source.getItems(albumKey)
                    .bindLifecycle(view)
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(mainThread())
                    .subscribe({ items -> view.showItems(items) }, {
                        Logger.e(it, "%s", LazyString { "Error loading items" })
                        view.showEmpty()
                    })
        } else {
            view.showEmpty()
        }
    }

    /**
     * An empty set does nothing. Otherwise one job is made per item, all jobs are added to the
     * service in one call, and then the view is told to start the import.
     */
    fun importItems(items: Set<ImportableItem>) {
        if (items.isNotEmpty()) {
            items.map {
                source.createImportJob(targetManifestId, targetAlbumId, it)
            }.let {
                ImportExportService.addTasks(it)
            }

            view?.startImport()
        }
    }
}
