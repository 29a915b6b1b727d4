/*
 * Drives a media-list screen for one album inside one manifest, using a MediaListView and reaching
 * it only through the nullable `view`, so every call is a no-op while no view is attached. It
 * launches import, camera and settings screens, and turns taps into either opening the viewer or
 * building a selection inside an ActionMode. It builds an Album from the manifest and then keeps
 * the list in step through Rx streams of added, removed and cover ids. The `shared` flag, fixed at
 * construction, picks the vault branch or the plain-album branch throughout. `actionMode` is the
 * shared selection state: it is set when selection starts and cleared only by the callback's
 * onDestroyActionMode, and the bulk-action methods forward nothing while it is null.
 */
package unnamed

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

import android.content.DialogInterface
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageButton

import com.galtetor.app.App
import com.galtetor.app.base.widget.FloatingActionMenu
import com.galtetor.app.camera.view.CameraActivity
import com.galtetor.app.dcim.ImportActivity
import com.galtetor.app.docs.DocCameraActivity
import com.galtetor.app.docs.view.ImportDocumentsActivity
import com.galtetor.app.familyvault.settings.VaultInviteActivity
import com.galtetor.app.familyvault.settings.view.VaultSettingsActivity
import com.galtetor.app.media.view.AlbumSettingsActivity
import com.galtetor.app.media.view.MediaViewerActivity
import com.galtetor.app.service.ImportExportService
import unnamed.AlbumMenuItem.AlbumMenuListener
import unnamed.StorageTaskQueue.TaskStats
import rx.schedulers.Schedulers

/**
 * The constructor defaults take collaborators from App and ImportExportService, so callers can
 * pass their own; `manifests` is only used to build mediaManifestObservable and is therefore not
 * kept as a property.
 */
class AlbumPresenter(private val albumId: String,
                     private val manifestId: String,
                     manifests: ManifestRepository = App.getManifestRepository(),
                     private val statusObservable: Observable<TaskStats> = ImportExportService.getProgressUpdates(),
                     private val accountManager: AccountManager2 = App.getAccountManager()) : Presenter<MediaListView>(), MediaSelectionListener, AlbumMenuListener {

    /**
     * Non-null while contextual selection is active; handleMenuItem, onMediaClick and
     * onMediaLongClick set it, and actionModeCallback.onDestroyActionMode resets it to null.
     */
    private var actionMode: ActionMode? = null
    /**
     * Built once from manifestId; observeLifecycleAndLoad and loadAlbum each convert it with
     * toObservable and subscribe on their own.
     */
    private val mediaManifestObservable =
            manifests.manifestById(manifestId)
    /**
     * True only when the flavor supports shared albums and manifestId is not a known manifest
     * type; loadAlbum evaluates the same expression inline for its analytics choice.
     */
    private val shared = flavor.hasSharedAlbums() && !ManifestType.isKnownId(manifestId)
    /**
     * The current account's profile record in a shared manifest; in the shared branch its display
     * type is used instead of the album's.
     */
    private var albumRecord: UserProfileRecord? = null
    /**
     * The Album built by the latest manifest emission, or null until the first one arrives;
     * cycleDisplayType and the empty-trash dialog read it.
     */
    private var currentAlbum: Album? = null
    /**
     * Replaced with a sorted list on each load, then changed by profile-record add and delete
     * events; names appended later are not re-sorted.
     */
    private var usernames = listOf<String>()

    /**
     * Each import entry point records a startImport event with its source, then starts an activity
     * aimed at this manifestId and albumId through the view's unlocked-start helper.
     */
    fun openDocumentPicker() {
        App.getAnalytics().track(AnalyticsEvents.startImport,
                "source", "doc-picker",
                "from", "Gallery")
        view?.startActivityUnlockedWith { ImportDocumentsActivity.createIntent(it, manifestId, albumId) }
    }

    fun addItemsFromVault() {
        Logger.debug("onAddItemsFromVault()")
        // Passes Pair arguments to track, unlike the other entry points, which pass alternating
        // key and value strings.
        App.getAnalytics().track(AnalyticsEvents.startImport,
                "source" to "vault",
                "from" to "Gallery")
        view?.startActivityUnlockedWith { ImportActivity.createVaultIntent(it, manifestId, albumId) }
    }

    fun addItemsFromGallery() {
        App.getAnalytics().track(AnalyticsEvents.startImport,
                "source", "gallery",
                "from", "Gallery")
        view?.startActivityUnlockedWith { ImportActivity.createIntent(it, manifestId, albumId) }
    }

    fun openCamera() {
        // Continues only when the view reports isSelectionActive as true; a null view or false
        // does nothing. hasDocsCamera then picks the document camera in PHOTO mode or the plain
        // camera.
        if (view?.isSelectionActive() == true) {
            App.getAnalytics().track(AnalyticsEvents.startImport,
                    "source", "camera",
                    "from", "Gallery")
            if (flavor.hasDocsCamera()) {
                view?.startActivityUnlockedWith { DocCameraActivity.createIntent(it, manifestId, albumId, CaptureMode.PHOTO) }
            } else {
                view?.startActivityUnlockedWith { CameraActivity.createIntent(it, manifestId, albumId) }
            }
        }
    }

    fun openDocScanner() {
        // Same gate as openCamera; the document camera opens in DOC mode.
        if (view?.isSelectionActive() == true) {
            App.getAnalytics().track(AnalyticsEvents.startImport,
                    "source", "doc-scan",
                    "from", "Gallery")
            view?.startActivityUnlockedWith { DocCameraActivity.createIntent(it, manifestId, albumId, CaptureMode.DOC) }
        }
    }

    fun bindFabActions(
            share: ImageButton,
            export: ImageButton,
            move: ImageButton,
            delete: ImageButton,
            fab: FloatingActionMenu) {
        // Visibility of the four action buttons and the FAB is decided by the toolbar host's
        // selectionHelper, and the empty-state view is shown exactly when that helper reports its
        // menu as visible.
        view?.toolbarHost?.run {
            selectionHelper.applyVisibility(share, export, move, delete, fab)
            view?.setEmptyStateVisible(selectionHelper.isMenuVisible())
        }
    }

    fun handleMenuItem(item: MenuItem) {
        // Any id other than the three handled here throws IllegalArgumentException.
        when (item.itemId) {
            R.id.menu_album_item_display -> cycleDisplayType()
            // Shared vaults open vault settings for the manifest; plain albums open album settings
            // for the album.
            R.id.menu_album_item_settings -> view?.startActivityUnlockedWith {
                if (shared) {
                    VaultSettingsActivity.intent(it, manifestId)
                } else {
                    AlbumSettingsActivity.newIntent(it, albumId)
                }
            }
            R.id.menu_album_item_select -> {
                // A second select tap while in selection mode is ignored; invalidate makes
                // onPrepareActionMode run so the title and buttons match the current selection.
                if (actionMode == null) {
                    actionMode = view?.startActionMode(actionModeCallback)
                    actionMode!!.invalidate()
                }
            }
            else -> throw IllegalArgumentException("unknown menu id")
        }
    }

    private fun cycleDisplayType() {
        // apply returns the new type after storing it on the profile record (shared) or on the
        // album, so it is both saved and bound. If that object is still null, viewType is null and
        // bindAlbum receives null.
        val viewType = if (shared) {
            albumRecord?.run {
                nextDisplayType(displayType()).apply {
                    setDisplayType(this)
                }
            }
        } else {
            currentAlbum?.run {
                nextDisplayType(displayType).apply {
                    displayType = this
                }
            }
        }
        view?.bindAlbum(viewType)
    }

    /**
     * A missing type counts as GRID, so a null input gives ViewType.next(GRID).
     */
    private fun nextDisplayType(current: ViewType?): ViewType = ViewType.next(current ?: ViewType.GRID)

    override fun onMediaClick(media: MediaItem) {
        // Items whose id ImportExportService reports as handled ignore taps entirely.
        if (!ImportExportService.isPathHandled(media.id)) {
            view?.run {
                if (actionMode == null) {
                    // Outside selection, a tap opens the viewer when the helper is available, with
                    // the analytics event chosen by `shared`. Otherwise the tap starts selection
                    // with this item already selected.
                    if (toolbarHost.selectionHelper.isAvailable()) {
                        if (shared) {
                            App.getAnalytics().track(AnalyticsEvents.sharingImageView, "album name", albumId)
                        } else {
                            App.getAnalytics().track(AnalyticsEvents.viewImage, "album name", albumId)
                        }
                        startActivityUnlockedWith {
                            MediaViewerActivity.createIntent(it, manifestId, albumId, media.id)
                        }
                    } else {
                        actionMode = this.startActionMode(actionModeCallback)
                        selectMedia(media)
                        actionMode!!.invalidate()
                    }
                } else {
                    // Already selecting: the item goes to selectMedia, and invalidate refreshes
                    // the count in the title.
                    selectMedia(media)
                    actionMode!!.invalidate()
                }
            }
        }
    }

    override fun onMediaLongClick(media: MediaItem) {
        // A long press starts selection only when none is active; during selection it does
        // nothing.
        if (!ImportExportService.isPathHandled(media.id) && actionMode == null) {
            actionMode = view?.startActionMode(actionModeCallback)
            view?.selectMedia(media)
            actionMode!!.invalidate()
        }
    }

    fun observeLifecycleAndLoad() {
        // Ends any previous selection first; onDestroyActionMode then clears actionMode and resets
        // the toolbar.
        actionMode?.finish()
        view?.run {
            if (canBuyTrashUpsell()) {
                showEmptyView()
            }
            if (shared) {
                // Shared vaults cancel the backup notification using the view's context; plain
                // albums hide the invite prompt.
                runWithContext(BackupNotifier::cancel)
            } else {
                setInvitePromptVisible(false)
            }
            // The manifest is loaded on the io scheduler and delivered on the main thread. Each
            // emission rebuilds the Album and registers another set of inner subscriptions, all
            // bound to the same lifecycle.
            mediaManifestObservable
                    .toObservable().bindLifecycle(observeLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { manifest ->
                        runWithContext { Album.fromRecordId(it, manifest, albumId) }
                                ?.let { album ->
                                    currentAlbum = album
                                    if (shared) {
                                        // The nullable cast leaves albumRecord null when the
                                        // account has no record, and then no bindAlbum call
                                        // happens for a shared vault.
                                        albumRecord = manifest.getRecord(accountManager.accountTrackingId) as UserProfileRecord?
                                        albumRecord?.run {
                                            bindAlbum(displayType())
                                        }
                                    } else {
                                        bindAlbum(album.displayType)
                                    }
                                    // containedFiles emits lists. FirstItemSelector keeps the
                                    // first item of each, and toBlocking().first() waits on the
                                    // main thread until the stream completes and yields the
                                    // collected list.
                                    val items = album.containedFiles
                                            .map(FirstItemSelector)
                                            .toList()
                                            .toBlocking()
                                            .first()
                                    updateEmptyState(items.isEmpty())
                                    setMediaList(items)
                                    if (shared) {
                                        // The change stats and item counts are read before
                                        // markVaultViewed, so they cover activity since the
                                        // previous visit. The invite prompt shows only when no
                                        // usernames have changed.
                                        val stats = VaultChanges.getChangesSinceLastView(manifest, accountManager.accountTrackingId)
                                        setInvitePromptVisible(stats.usernames.isEmpty())
                                        usernames = stats.usernames.sorted()
                                        val vaultUpdate = VaultChanges.countVaultItems(manifest, accountManager.accountTrackingId)
                                        if (!vaultUpdate.isEmpty()) {
                                            showStats(vaultUpdate)
                                        }
                                        VaultChanges.markVaultViewed(manifest.manifestId())
                                    }
                                    renderAlbum(album)
                                    // New ids are mapped to viewable media by casting the manifest
                                    // record to FileRecord, on the stream's own thread, before
                                    // switching to the main thread.
                                    album.observeAddedIds()
                                            .bindLifecycle(observeLifecycle())
                                            .map { id -> (manifest.getRecord(id) as FileRecord).viewableMedia() }
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe { item ->
                                                val mediaList = getSelectedMediaList()
                                                // Insert before the first item that does not sort lower; skip items already shown
                                                var targetIndex = -1
                                                // Example: shown [a, c, e] and new item d; a and c
                                                // compare greater than zero and e does not, so
                                                // targetIndex is 2. If no shown item sorts at or
                                                // above d, the index becomes the list size.
                                                for ((index, target) in mediaList.withIndex()) {
                                                    if (target == item) {
                                                        return@subscribe
                                                    }
                                                    if (item.compareTo(target) <= 0) {
                                                        targetIndex = index
                                                        break
                                                    }
                                                }
                                                if (targetIndex < 0) {
                                                    targetIndex = mediaList.size
                                                }
                                                // The view is updated first, then the album, then
                                                // the header and counts.
                                                setMediaAt(targetIndex, item)
                                                album.addMedia(item)
                                                renderAlbum(album)
                                            }

                                    album.observeRemovedIds()
                                            .bindLifecycle(observeLifecycle())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe { idRemoved ->
                                                val removeIndex = getSelectedMediaList().indexOfFirst { media ->
                                                    media.id == idRemoved
                                                }
                                                if (removeIndex >= 0) {
                                                    album.removeMedia(getMediaAt(removeIndex))
                                                    removeMediaAt(removeIndex)
                                                    renderAlbum(album)
                                                }
                                            }

                                    album.observeCoverMedia()
                                            .bindLifecycle(observeLifecycle())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe { coverId ->
                                                val indexCover = getSelectedMediaList().indexOf(coverId)
                                                if (indexCover >= 0) {
                                                    removeMediaAt(indexCover)
                                                    renderAlbum(album)
                                                }
                                            }
                                    if (shared) {
                                        manifest.recordAddedObservable()
                                                .bindLifecycle(observeLifecycle())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .ofType(UserProfileRecord::class.java)
                                                .subscribe {
                                                    // `+=` appends without re-sorting, and `-=` below
                                                    // removes only the first matching name.
                                                    usernames += it.username()
                                                    updateSharedLabel()
                                                }
                                        manifest.recordDeletedObservable()
                                                .bindLifecycle(observeLifecycle())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .ofType(UserProfileRecord::class.java)
                                                .subscribe {
                                                    usernames -= it.username()
                                                    updateSharedLabel()
                                                }
                                    }
                                }
                    }
            // Task progress goes to onStatusChanged on the main thread for as long as the
            // lifecycle lasts.
            statusObservable.bindLifecycle(observeLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(::onStatusChanged)
        }
    }

    /**
     * True only when premium can be bought, this is the trash folder, and the account lacks the
     * TRASH feature.
     */
    fun canBuyTrashUpsell() = flavor.canBuyPremium() && albumId == SystemFolder.TRASH.id && !accountManager.hasFeature(Feature.TRASH)

    private fun renderAlbum(album: Album?) {
        view?.run {
            // A null album resets the screen to an empty, loading state with the placeholder
            // header image.
            if (album == null) {
                setMediaList(listOf())
                setLoading(true)
                headerImage.setImageResource(R.drawable.ic_material_membership_circle)
                setRefreshing(false)
                if (shared) {
                    showMessage("")
                } else {
                    updateItemRange(0, 0, 0)
                }
                return
            }
            if (shared) {
                // Shared vaults use the stored vault name, or the generic vault title string when
                // none is stored.
                setTitle2(SharingPreferences.getVaultName(manifestId) ?: getStringResource(R.string.title_album_vault))
            } else {
                setTitle2(album.displayName)
            }
            // The refreshing indicator follows the boolean that bindPreview returns for the header
            // image.
            setRefreshing(album.bindPreview(headerImage))

            if (shared) {
                updateSharedLabel()
            } else {
                updateItemRange(album.otherCount, album.photoCount, album.videoCount)
            }
            updateEmptyState(album.totalCount == 0)
            // For special system folders, non-shared albums replace the title with that folder's
            // emptyText resource.
            album.specialType?.run {
                if (!shared) {
                    setTitleRes(emptyText)
                }
            }
        }
    }

    private fun updateSharedLabel() {
        if (usernames.isEmpty()) {
            view?.showMessage("")
        } else {
            // Names are joined with the default ", " separator, so ["ann", "bob"] fills the title
            // as "ann, bob".
            view?.setTitleResource(R.string.vault_title, usernames.joinToString())
        }
    }

    fun loadAlbum() {
        view?.run {
            // A separate subscription to the manifest, used for analytics and the trash setup; an
            // album that cannot be built closes the screen.
            mediaManifestObservable
                    .toObservable().bindLifecycle(observeLifecycle())
                    .map { manifest -> runWithContext { Album.fromRecordId(it, manifest, albumId) } }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { album ->
                        if (album == null) {
                            finish()
                        } else {
                            val properties = hashMapOf<String, Any>(
                                    "photo count" to album.photoCount,
                                    "video count" to album.videoCount)
                            album.specialType?.let { special ->
                                properties["special_type"] = special.key
                                if (special == SystemFolder.TRASH) {
                                    setSelectable(true)
                                }
                            }
                            // Repeats the `shared` test to choose between the shared-gallery and
                            // plain-gallery events.
                            if (flavor.hasSharedAlbums() && !ManifestType.isKnownId(manifestId)) {
                                App.getAnalytics().track(AnalyticsEvents.sharingGalleryView, properties)
                            } else {
                                App.getAnalytics().track(AnalyticsEvents.viewGallery, properties)
                            }
                        }
                    }
        }
    }

    override fun onAlbumMenuClick(target: Album) {
        view?.run {
            if (actionMode != null) {
                val previousSet = selectedSet
                // Passes the current selection, the chosen album's id and name, and the live
                // action mode to the toolbar host.
                toolbarHost.afterMoveComplete(previousSet, target.id, target.displayName, actionMode!!)
            }
        }
    }

    fun shareSelected() {
        view?.run {
            if (actionMode != null) {
                // Like the methods below, this does nothing outside selection mode and otherwise
                // forwards view.selectedSet to a single toolbarHost call; the ones that pass
                // actionMode hand over the live mode as well.
                toolbarHost.refreshFolderList(selectedSet)
            }
        }
    }

    fun exportSelected() {
        view?.run {
            if (actionMode != null) {
                toolbarHost.sendSelected(selectedSet)
            }
        }
    }

    fun shareToApp(target: PackageModel) {
        view?.run {
            if (actionMode != null) {
                toolbarHost.shareSelected(target, selectedSet)
            }
        }
    }

    /**
     * targetAlbumId defaults to the main system folder's id, and callers may pass null explicitly.
     */
    fun onShareToAlbum(vaultId: String, targetAlbumId: String? = SystemFolder.MAIN.id) {
        view?.run {
            if (actionMode != null) {
                toolbarHost.moveSelected(selectedSet, vaultId, targetAlbumId, actionMode!!)
            }
        }
    }

    fun moveSelected() {
        view?.run {
            if (actionMode != null) {
                toolbarHost.copySelected(selectedSet, actionMode!!)
            }
        }
    }

    fun emptyTrash() {
        view?.run {
            if (actionMode != null) {
                // Only refreshes the toolbar host's folders; deleting trash contents happens in
                // showEmptyTrashDialog.
                toolbarHost.refreshFolders()
            }
        }
    }

    fun copySelected() {
        view?.run {
            if (actionMode != null) {
                toolbarHost.showDeleteConfirm(selectedSet, actionMode!!)
            }
        }
    }

    fun showEmptyTrashDialog() {
        // Works only in the trash folder. Confirming does nothing, and the dialog stays open,
        // while currentAlbum is null.
        if (albumId == SystemFolder.TRASH.id) {
            view?.showConfirmDialog(
                    DialogInterface.OnClickListener { dialog, _ ->
                        currentAlbum?.run {
                            // The count is taken before deleteContents so the analytics event
                            // reports how many items were removed.
                            val total = totalCount
                            currentAlbum?.deleteContents()
                            dialog.dismiss()
                            App.getAnalytics().track(AnalyticsEvents.emptyTrash, "num", total)
                        }
                    })
        }
    }

    fun restoreSelected() {
        view?.run {
            if (actionMode != null) {
                toolbarHost.showCreateFolderDialog(selectedSet, actionMode!!)
            }
        }
    }

    /**
     * A single callback shared by every place that starts selection mode.
     */
    private val actionModeCallback = object : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.menu_album_cab, menu)
            view?.onActionModeCreated()
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            view?.run {
                selectedSet?.run {
                    // The title shows the formatted selection count; when view or selectedSet is
                    // null, the method returns false.
                    mode.title = runWithContext { it.getFormattedString(R.string.file_selected_count, count()) }
                    val anySpecial = any(MediaItem::isSpecial)
                    val hasItems = count() > 0

                    // Example: three selected items with one special item give share hidden and
                    // move and delete shown; an empty selection hides all three.
                    val showShare = !anySpecial && hasItems
                    val showMove = hasItems
                    val showDelete = hasItems
                    view?.setUiState(showShare, showMove, showDelete)
                    return true
                }
            }
            return false
        }

        // Only select-all is handled here; returning false for other items leaves them to other
        // handlers.
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = when (item.itemId) {
            R.id.menu_album_select_all -> {
                updateSelectAll()
                true
            }
            else -> false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Clearing this first lets the next tap open the viewer again; the trash folder
            // becomes selectable again afterwards.
            actionMode = null
            view?.finishActionMode()
            view?.resetToolbar()
            if (albumId == SystemFolder.TRASH.id) {
                view?.setSelectable(true)
            }
        }
    }

    private fun updateSelectAll() {
        view?.let { v ->
            actionMode?.let { mode ->
                if (v.selectedSet.size == countSelectable()) {
                    v.finishActionMode()
                } else {
                    v.clearSelection()
                }
                mode.invalidate()
            }
        }
    }

    /**
     * Counts listed items that ImportExportService does not report as handled, and returns 0
     * without a view; five items with two handled give 3.
     */
    private fun countSelectable() = view?.let { v ->
        v.getSelectedMediaList()?.filter {
            !ImportExportService.isPathHandled(it.id)
        }
    }?.count() ?: 0

    fun onStatusChanged(status: TaskStats) {
        // FAB visibility changes only when the adapter goes from inactive to active, and the FAB
        // is shown only when exportCount is zero or less.
        view?.mediaAdapter?.let { adapter ->
            val currentActive = adapter.isActive
            adapter.update(status)
            if (!currentActive && adapter.isActive) {
                view?.setFabVisible(status.exportCount <= 0)
            }
        }
    }

    private fun updateEmptyState(isEmpty: Boolean) {
        // An empty list disables selection and shows loading. A non-empty one re-enables selection
        // in trash, and shows the upsell empty view instead of clearing loading when
        // canBuyTrashUpsell holds.
        if (isEmpty) {
            view?.setSelectable(false)
            view?.setLoading(true)
        } else {
            if (albumId == SystemFolder.TRASH.id) {
                view?.setSelectable(true)
            }
            if (canBuyTrashUpsell()) {
                view?.showEmptyView()
            } else {
                view?.setLoading(false)
            }
        }
    }

    /**
     * Returns element 0 of each list, so an empty list throws IndexOutOfBoundsException.
     */
    object FirstItemSelector : (List<MediaItem>) -> MediaItem {
        override fun invoke(p1: List<MediaItem>) = p1[0]
    }

    fun openVaultInvite() {
        // Opens the vault invite screen for this manifest.
        view?.startActivityUnlockedWith {
            VaultInviteActivity.intent(it, manifestId)
        }
    }
}
