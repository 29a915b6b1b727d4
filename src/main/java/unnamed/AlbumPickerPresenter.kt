/*
 * Loads the album list once from a source chosen by the public-gallery flag and keeps it, so
 * attaching a view again reuses the list instead of reloading it. Selecting an album either opens
 * it directly or first checks a password through the view's dialog.
 */
package unnamed

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class AlbumPickerPresenter(
        fromPublicGallery: Boolean
) : Presenter<AlbumPickerView>() {
    /**
     * MediaStoreImportSource is used for the public gallery; otherwise albums come from
     * MediaManifestSource.
     */
    private val source: AlbumSource = if (fromPublicGallery) MediaStoreImportSource() else MediaManifestSource()
    private var albums: List<ImportableAlbum> = listOf()

    override fun attachView(view: AlbumPickerView) {
        super.attachView(view)

        // Only a non-empty list counts as cached, so if the last load returned no albums the next
        // attach loads again.
        if (albums.isNotEmpty()) {
            view.showAlbums(albums)
        } else {
            view.showLoading()
            // The album stream is collected into one list, loaded on the IO scheduler and
            // delivered on the main thread; on error the handler logs it and shows the empty
            // state.
            ObservableSubscriptions.bindTo(source.albums, view).toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action1 { it -> albums = it; view.showAlbums(it) }, AlbumLoadErrorHandler(view))
        }
    }

    fun onAlbumSelected(album: ImportableAlbum) {
        if (album.isProtected) {
            // With a correct password the dialog is dismissed and the album opened. With a wrong
            // one the field is cleared and a toast shown, and the dialog stays open for another
            // try.
            view?.showPasswordDialog { password, e, d ->
                if (album.checkPassword(password)) {
                    d.dismiss()
                    view?.openAlbum(album)
                } else {
                    e.setText("")
                    view?.showToast(R.string.dcim_import_login_alert_wrong_password)
                }
            }
        } else {
            view?.openAlbum(album)
        }
    }

    private class AlbumLoadErrorHandler(private val view: AlbumPickerView): Action1<Throwable> {
        object AlbumLoadErrorMessage : () -> String {
            override fun invoke(): String = "Error loading albums"
        }

        override fun call(e: Throwable) {
            onLoadError(e)
        }

        private fun onLoadError(e: Throwable) {
            Logger.e(e, "%s", LazyString(AlbumLoadErrorMessage))
            view.showEmpty()
        }
    }
}
