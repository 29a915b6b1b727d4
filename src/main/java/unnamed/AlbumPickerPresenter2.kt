/*
 * Loads one album from the media manifest for a picker screen and lets the user choose its cover,
 * either from its media or from a preset key. attachView loads on an IO thread and delivers on the
 * main thread, bound to the view's lifecycle. toggleCoverMode and onCoverClick then edit the album
 * kept from that load.
 */
package unnamed

import com.galtetor.app.App
import com.galtetor.core.manifests.storage.media.MediaManifest
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AlbumPickerPresenter2(
        private val albumId: String,
        private val manifestSingle: Single<MediaManifest> = App.getManifestRepository().mediaManifests,
        private val accountManager: AccountManager2 = App.getAccountManager()
) : Presenter<AlbumPickerView3>() {

    /**
     * Stays null until the load delivers, and also stays null when the album is not found, so the
     * cover methods change nothing in that case.
     */
    private var album: Album? = null
    private var coverMode: Boolean = false

    override fun attachView(view: AlbumPickerView3) {
        super.attachView(view)

        manifestSingle
                .toObservable().bindLifecycle(view.observeLifecycle())
                .map { manifest: MediaManifest ->
                    view.runWithContext {
                        Album.fromRecordId(it, manifest, albumId)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ album ->
                    this.album = album
                    if (album == null) {
                        view.finish()
                    } else {
                        view.setTitle2(album.displayName)
                        // Cover mode starts on only when the album already has a cover and the
                        // account has FOLDER_ICON.
                        coverMode = album.hasCover() && accountManager.hasFeature(Feature.FOLDER_ICON)
                        view.setCoverMode(coverMode)
                        val coverKey = if (coverMode) album.coverKey else null
                        // Each list emitted by containedFiles contributes its first item, and the
                        // results are gathered into one list for the view.
                        val underlyingList = album.containedFiles.map(FirstAlbumSelector).toBlockingList()
                        view.setItems(underlyingList)
                        view.setSelection(coverKey = coverKey)
                    }
                }, { throwable ->
                    Logger.e(throwable, "%s", LazyString { "Couldn't determine list of contained media in album $albumId" })
                    // On failure the view receives null items and stays open, unlike the
                    // missing-album case, which finishes the view.
                    view.setItems(null)
                })
    }

    fun toggleCoverMode() {
        // For accounts without FOLDER_ICON, toggling does nothing.
        if (accountManager.hasFeature(Feature.FOLDER_ICON)) {
            if (coverMode) {
                // Turning cover mode off clears any chosen cover.
                album?.let {
                    it.setCover(null)
                    it.coverIcon = null
                }
                view?.setSelection()
            }
            coverMode = !coverMode
            view?.setCoverMode(coverMode)
        }
    }

    fun onCoverClick(position: Int, mediaItem: MediaItem? = null, coverKey: String? = null) {
        if (coverMode) {
            // Choosing media clears any icon cover, and choosing a key clears any media cover, so
            // only one kind stays set. If both are given, mediaItem wins. If neither is given, the
            // album is unchanged but the selection still moves to position.
            if (mediaItem != null) {
                album?.setCover(mediaItem)
                album?.coverIcon = null
            } else if (coverKey != null) {
                album?.coverIcon = CoverIcon.from(coverKey)
                album?.setCover(null)
            }
            view?.setSelection(position)
        }
    }

}
