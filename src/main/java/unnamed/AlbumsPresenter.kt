/*
 * Shows the album list for one media manifest and keeps it current. reloadAlbums loads every album
 * from the shared manifest Single and hands them to the view. It then follows folder add, delete
 * and modify streams and per-album id streams, each bound to the view's lifecycle. Reordering,
 * album creation and the import or camera launches read the same manifest. mainAlbumId is set only
 * when a load finds the MAIN album, and the import and camera actions do nothing until it is set.
 */
package unnamed

import android.content.pm.PackageManager
import com.galtetor.app.App
import com.galtetor.app.R
import com.galtetor.app.camera.view.CameraActivity
import com.galtetor.app.dcim.ImportActivity
import com.galtetor.app.docs.DocCameraActivity
import com.galtetor.app.docs.view.ImportDocumentsActivity
import com.galtetor.app.service.ImportExportService
import com.galtetor.core.manifests.storage.media.MediaManifest
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Each constructor default comes from App, so a caller can pass its own manifest, type, break-in
 * store and analytics instead.
 */
open class AlbumsPresenter(private val manifest: Single<MediaManifest> = App.getManifestRepository().mediaManifests,
                      private val manifestType: ManifestType = App.getManifestRepository().currentType,
                      private val breakinAttemptDataSource: BreakinLogStore = App.getBreakinLogStore(),
                      private val analytics: AnalyticsHub = App.getAnalytics()) : AlbumListBase() {

    /**
     * Stays null until a successful reloadAlbums meets an album whose specialType is MAIN.
     */
    private var mainAlbumId: String? = null

    override fun reloadAlbums() {
        view?.let {
            // Loading runs on the io scheduler using the view's context, and the result is
            // delivered on the main thread; the lifecycle binding ends the stream together with
            // the view.
            manifest.compose(it.observeLifecycle().bindToLifecycle<MediaManifest>().forSingle())
                    .subscribeOn(Schedulers.io())
                    .map { m ->
                        return@map it.runWithContext { Album.loadAll(it, m) }
                    }.observeOn(AndroidSchedulers.mainThread()).subscribe({ albums ->
                // Start a background poller to debounce checking the trash updates for emptiness
                var trashIndex = -1
                // A trash album with no items only has its index noted here, because removing it
                // inside forEachIndexed would shift the indices still being walked.
                albums.forEachIndexed { index, album ->
                    if (album.specialType == SystemFolder.MAIN) {
                        mainAlbumId = album.id
                    } else if (album.specialType == SystemFolder.TRASH){
                        // When more than one trash album is empty, only the last index is kept, so
                        // only that one is removed below.
                        if (album.totalCount <= 0) {
                            trashIndex = index
                        } else {
                            // The 250 ms debounce turns a burst of removals into one check. The
                            // filter calls reset on the album and passes only when the count is
                            // zero or less, so the trash row leaves the view once it is emptied.
                            album.observeRemovedIds().compose(it.observeLifecycle().bindToLifecycle())
                                    .subscribeOn(Schedulers.computation())
                                    .debounce(250, TimeUnit.MILLISECONDS)
                                    .filter {
                                        album.reset()
                                        album.totalCount <= 0
                                    }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ _ ->
                                        // Immediately remove it from the view when empty
                                        view?.removeAlbum(manifestType.id, album.id)
                                    })
                        }
                    }

                    // Each added id is applied to the album on the main thread before the view
                    // refreshes that row; trash albums are never watched for additions.
                    if (album.specialType != SystemFolder.TRASH) {
                        album.observeAddedIds().compose(it.observeLifecycle().bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { id ->
                                    album.onRecordAdded(id)
                                    view?.updateAlbum(manifestType.id, album.id)
                                }
                    }
                }

                // Removal happens after the loop so that the index noted above still points at the
                // trash album.
                if (trashIndex >= 0) {
                    albums.removeAt(trashIndex)
                }
                view?.setAlbums(albums)
                // Runs after every successful load, once the albums are set.
                view?.startService { ImportExportService.createIntent(it) }
            }, {
                Timber.e(it, "%s", LazyString { "Error loading album list" })
            })

            // Folder records added later are loaded as albums with the view's context and
            // appended; other record types are dropped by ofType.
            manifest.subscribeOn(Schedulers.io())
                    .flatMapObservable { it.recordAddedObservable() }
                    .compose(it.observeLifecycle().bindToLifecycle())
                    .ofType(FolderRecord::class.java)
                    .map { folder -> view?.runWithContext { Album.load(it, folder) } }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { view?.addAlbum(it!!) }

            // A deleted folder needs only its id for the view to drop the row.
            manifest.subscribeOn(Schedulers.io())
                    .flatMapObservable { it.recordDeletedObservable() }
                    .compose(it.observeLifecycle().bindToLifecycle())
                    .ofType(FolderRecord::class.java)
                    .map { it.id() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { view?.removeAlbum(manifestType.id, it) }

            // A modification event wraps its record, so it is unwrapped before the folder type
            // check.
            manifest.subscribeOn(Schedulers.io())
                    .flatMapObservable { it.recordModifiedObservable() }
                    .compose(it.observeLifecycle().bindToLifecycle())
                    .map { it.record }
                    .ofType(FolderRecord::class.java)
                    .map { it.id() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { view?.updateAlbum(manifestType.id, it) }

            // Only flavors with static manifests, viewing the PRIMARY manifest, watch break-in
            // attempts.
            if (flavor.hasStaticManifests() && manifestType === ManifestType.PRIMARY) {
                breakinAttemptDataSource.observeChanges()
                        .compose(it.observeLifecycle().bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .map { breakinAttemptDataSource.open().use { it.countUnread() } }
                        .filter {
                            // Each change opens the store inside use, so it is closed after
                            // counting. The hint advances only for a positive unread count and a
                            // break-in hint that applies to the private location; errors are
                            // ignored by the empty handler.
                            it > 0 && view?.runWithContext { BreakinAlertsHint().isApplicable(it, Hint.HintLocation.PRIVATE) } == true
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view?.updateHintProgress(it)
                        }, {})
            }
        }
    }

    override fun showAlbums() {
    }

    /**
     * from and to are compared only for equality. Every album's order is rewritten from its
     * current position in the view, so the list [A, B, C] gets orders 0, 1, 2, all within one
     * performUpdates call.
     */
    override fun onItemMoved(item: AdapterItem<*>, from: Int, to: Int) {
        manifest.subscribe { manifest ->
            if (from != to && view != null) {
                val list = view!!.getAlbums()
                manifest.performUpdates(10018, Runnable {
                    list.forEachIndexed { index, album -> album.order = index.toLong() }
                })
            }
        }
    }

    fun createAlbum() {
        // Inside the dialog callback the manifest is read by blocking. A duplicate name makes
        // createFolderRecordIfUniqueName return null, and like an invalid name this leaves the
        // dialog open; only success dismisses it.
        view?.showCreateAlbumDialog { name, _, dialog ->
            if (Album.isValidName(name)) {
                val manifest = manifest.toBlocking().value()
                if (manifest.createFolderRecordIfUniqueName(name) == null) {
                    view?.showMessage(R.string.album_already_exists)
                } else {
                    App.getAnalytics().track(AnalyticsEvents.addAlbum)
                    if (view != null) {
                        view?.showMessage(view?.runWithContext { it.getString(R.string.album_created, name) } ?: "")
                    }
                    dialog.dismiss()
                }
            } else {
                view?.showMessage(R.string.album_invalid_name)
            }
        }
    }

    /**
     * MAIN and TRASH are refused, as is a call while no view gives the default name. If the name
     * is taken, "name 2", "name 3" and so on are tried. Once attempt reaches 100, the method
     * returns false without creating anything.
     */
    fun createSpecialAlbum(specialAlbum: SystemFolder): Boolean {
        if (specialAlbum != SystemFolder.MAIN && specialAlbum != SystemFolder.TRASH) {
            val manifest = manifest.toBlocking().value()
            val defaultName = view?.runWithContext { it.getString(specialAlbum.title) }
            if (defaultName != null) {
                var trialName = defaultName
                var attempt = 0
                while (attempt < 100 && manifest.folderWithName(trialName) != null) {
                    trialName = String.format(Locale.getDefault(), "%s %d", defaultName, attempt + 2)
                    attempt++
                }

                if (attempt < 100) {
                    // The record is created and given its special type inside one update; null
                    // means the name was taken at that moment.
                    val success = manifest.performUpdates(10026, Supplier {
                        manifest.createFolderRecordIfUniqueName(trialName)?.also {
                            it.setSpecialType(specialAlbum)
                        }
                    })
                    if (success != null) {
                        App.getAnalytics().track(AnalyticsEvents.addAlbum, "type", specialAlbum.key)
                        view?.openAlbum(manifest.manifestId(), success.id())
                    }
                    return success != null
                }
            }
        }
        return false
    }

    fun importFromDocuments() {
        // A main album is required here even though only the manifest id is passed on.
        if (mainAlbumId != null) {
            App.getAnalytics().track(AnalyticsEvents.startImport, "source", "doc-picker", "from", "Albums")
            view?.startActivity { ImportDocumentsActivity.createIntent(it, manifestType.id) }
        }
    }

    fun importFromGallery() {
        mainAlbumId?.let { id ->
            App.getAnalytics().track(AnalyticsEvents.startImport, "source", "gallery", "from", "Albums")
            // Gallery imports go into the main album.
            view?.startActivity { ImportActivity.createIntent(it, manifestType.id, id) }
        }
    }

    fun openCamera() {
        view?.let {
            // Both a camera feature and a known main album are needed. Flavors with a docs camera
            // open DocCameraActivity, and the rest open CameraActivity.
            if (it.runWithContext { it.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) } && mainAlbumId != null) {
                App.getAnalytics().track(AnalyticsEvents.startImport, "source", "camera", "from", "Albums")
                it.startActivity {
                    when {
                        flavor.hasDocsCamera() -> DocCameraActivity.createIntent(it, manifestType.id, mainAlbumId!!)
                        else -> CameraActivity.createIntent(it, manifestType.id, mainAlbumId!!)
                    }
                }
            }
        }
    }
}
