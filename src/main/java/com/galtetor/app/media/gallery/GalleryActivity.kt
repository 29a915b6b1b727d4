package com.galtetor.app.media.gallery

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.support.v7.widget.Toolbar
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.flipboard.bottomsheet.BottomSheetLayout
import com.galtetor.app.R
import com.galtetor.app.base.widget.FloatingActionMenu
import com.galtetor.app.familyvault.settings.view.CreateVaultActivity
import com.galtetor.app.service.ImportExportService
import unnamed.Album
import unnamed.AdapterItem
import unnamed.AlbumPresenter
import unnamed.CropMediaItem
import unnamed.DialogHelper
import unnamed.DisplayUtils
import unnamed.FitMediaItem
import unnamed.FolderActionsPresenter
import unnamed.GridSpacingItemDecoration
import unnamed.ItemAdapter
import unnamed.MediaCardItem
import unnamed.MediaItem
import unnamed.MediaListView
import unnamed.PresenterSupportFragment
import unnamed.ProgressSnackbarController
import unnamed.SelectableMedia
import unnamed.ShareSheets
import unnamed.SharedAlbumModel
import unnamed.VaultChanges
import unnamed.ViewType
import unnamed.getQuantityText

/**
 * One album's media in a grid, list or tiles, driven by AlbumPresenter. Taps open the viewer, a
 * long press starts a selection whose items can be shared, unhidden, moved to another album or
 * deleted, and an empty album shows the empty state.
 */
class GalleryActivity : PresenterSupportFragment<MediaListView, AlbumPresenter>(), MediaListView {

    /**
     * The extras are read back under the same keys in createPresenter.
     */
    companion object {
        private const val MANIFEST_ID = "MANIFEST_ID"
        private const val ALBUM_ID = "album"
        private const val CREATE_VAULT_REQUEST_CODE = 64

        @JvmStatic
        fun createIntent(context: Context, manifestId: String, albumId: String): Intent {
            val intent = Intent(context, GalleryActivity::class.java)
            intent.putExtra(MANIFEST_ID, manifestId)
            intent.putExtra(ALBUM_ID, albumId)
            return intent
        }
    }

    private val adapter = ItemAdapter(false)

    /**
     * The list last passed to setMediaList, kept in the order shown. Positions given to the view
     * index this list.
     */
    private val mediaList = arrayListOf<MediaItem>()
    private val selection = linkedSetOf<MediaItem>()
    private var displayType = ViewType.GRID
    private var actionMode: ActionMode? = null
    private var selectable = true
    private var loaded = false

    private lateinit var bottomsheet: BottomSheetLayout
    private lateinit var coordinator: CoordinatorLayout
    private lateinit var toolbar: Toolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: View
    private lateinit var emptyText: TextView
    private lateinit var emptyHint: TextView
    private lateinit var statsText: TextView
    private lateinit var inviteButton: View
    private lateinit var actionButtons: View
    private lateinit var shareButton: ImageButton
    private lateinit var exportButton: ImageButton
    private lateinit var moveButton: ImageButton
    private lateinit var deleteButton: ImageButton
    private lateinit var fab: FloatingActionMenu

    override lateinit var headerImage: ImageView

    override val mediaAdapter: ProgressSnackbarController by lazy { ProgressSnackbarController(coordinator) }

    /**
     * The current manifest is the album's vault and the folder is the album itself, as in the
     * viewer.
     */
    override val toolbarHost: FolderActionsPresenter by lazy {
        FolderActionsPresenter(this, getArgument<String>(MANIFEST_ID), getArgument<String>(ALBUM_ID), this, "gallery")
    }

    override fun createPresenter(): AlbumPresenter {
        return AlbumPresenter(getArgument<String>(ALBUM_ID), getArgument<String>(MANIFEST_ID))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)

        bottomsheet = findViewById(R.id.snappy_bottomsheet)
        coordinator = findViewById(R.id.coordinator)
        toolbar = findViewById(R.id.toolbar)
        headerImage = findViewById(R.id.gallery_header)
        recyclerView = findViewById(R.id.recycler_view)
        emptyView = findViewById(R.id.empty)
        emptyText = findViewById(R.id.gallery_empty_text)
        emptyHint = findViewById(R.id.gallery_empty_hint)
        statsText = findViewById(R.id.gallery_stats)
        inviteButton = findViewById(R.id.gallery_invite)
        actionButtons = findViewById(R.id.action_buttons)
        shareButton = findViewById(R.id.action_share)
        exportButton = findViewById(R.id.action_export)
        moveButton = findViewById(R.id.action_move)
        deleteButton = findViewById(R.id.action_delete)
        fab = findViewById(R.id.gallery_fab)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        recyclerView.addItemDecoration(GridSpacingItemDecoration(1))
        recyclerView.adapter = adapter
        applyLayoutManager()

        shareButton.setOnClickListener { requirePresenter().shareSelected() }
        exportButton.setOnClickListener { requirePresenter().moveSelected() }
        moveButton.setOnClickListener { requirePresenter().emptyTrash() }
        deleteButton.setOnClickListener { requirePresenter().copySelected() }
        findViewById<View>(R.id.gallery_fab_import).setOnClickListener {
            fab.close(true)
            requirePresenter().addItemsFromGallery()
        }
        findViewById<View>(R.id.gallery_fab_scan).setOnClickListener {
            fab.close(true)
            requirePresenter().openDocScanner()
        }
        findViewById<View>(R.id.gallery_fab_documents).setOnClickListener {
            fab.close(true)
            requirePresenter().openDocumentPicker()
        }
        findViewById<View>(R.id.gallery_fab_camera).setOnClickListener {
            fab.close(true)
            requirePresenter().openCamera()
        }
        findViewById<View>(R.id.gallery_fab_vault).setOnClickListener {
            fab.close(true)
            requirePresenter().addItemsFromVault()
        }
        inviteButton.setOnClickListener { requirePresenter().openVaultInvite() }
        actionButtons.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        // The view is attached in super.onStart, so the presenter's subscriptions start here and
        // end with the lifecycle at onStop.
        val presenter = requirePresenter()
        presenter.bindFabActions(shareButton, exportButton, moveButton, deleteButton, fab)
        presenter.observeLifecycleAndLoad()
        if (!loaded) {
            loaded = true
            presenter.loadAlbum()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_gallery, menu)
        menu.findItem(R.id.menu_album_item_select)?.isVisible = selectable && mediaList.isNotEmpty()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_album_item_display, R.id.menu_album_item_settings, R.id.menu_album_item_select -> {
                requirePresenter().handleMenuItem(item)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * A vault created from the share sheet receives the selection in its main album.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CREATE_VAULT_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            data.getStringExtra(CreateVaultActivity.RESULT_VAULT_ID_EXTRA)?.let { requirePresenter().onShareToAlbum(it) }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * GRID crops square tiles, TILES keeps each item's shape in a staggered grid and LIST shows
     * one card per row with name, size and date.
     */
    private fun applyLayoutManager() {
        val columns = DisplayUtils.getColumnCount(this, 115)
        recyclerView.layoutManager = when (displayType) {
            ViewType.LIST -> LinearLayoutManager(this)
            ViewType.TILES -> StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
            else -> GridLayoutManager(this, columns)
        }
    }

    private fun createItem(media: MediaItem): AdapterItem<*> {
        val selected = selection.contains(media)
        val presenter = requirePresenter()
        return when (displayType) {
            ViewType.LIST -> MediaCardItem(media, selected, presenter)
            ViewType.TILES -> FitMediaItem(media, selected, presenter)
            else -> CropMediaItem(media, selected, presenter)
        }
    }

    private fun rebuildItems() {
        adapter.setItems(mediaList.map { createItem(it) })
    }

    private fun updateSelectionAt(pos: Int) {
        (adapter.getItem(pos) as SelectableMedia).isSelected = selection.contains(mediaList[pos])
        adapter.notifyItemChanged(pos)
    }

    override fun bindAlbum(album: ViewType?) {
        val type = album ?: ViewType.GRID
        if (type != displayType) {
            displayType = type
            applyLayoutManager()
            rebuildItems()
        }
    }

    override fun setMediaList(mediaList: List<MediaItem>) {
        this.mediaList.clear()
        this.mediaList.addAll(mediaList)
        selection.retainAll(mediaList)
        rebuildItems()
        invalidateOptionsMenu()
    }

    override fun getSelectedMediaList(): List<MediaItem> = mediaList

    override val selectedSet: Set<MediaItem>
        get() = selection

    override fun getMediaAt(pos: Int): MediaItem = mediaList[pos]

    /**
     * Inserts at pos, which may equal the list size to append.
     */
    override fun setMediaAt(pos: Int, media: MediaItem) {
        mediaList.add(pos, media)
        adapter.insertItem(pos, createItem(media))
    }

    override fun removeMediaAt(pos: Int) {
        selection.remove(mediaList.removeAt(pos))
        adapter.removeAt(pos)
    }

    override fun refreshMediaList() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Toggles one item. Items still being imported or exported are never selected.
     */
    override fun selectMedia(mediaItem: MediaItem?) {
        if (mediaItem == null || ImportExportService.isPathHandled(mediaItem.id)) return
        if (!selection.remove(mediaItem)) {
            selection.add(mediaItem)
        }
        val pos = mediaList.indexOf(mediaItem)
        if (pos >= 0) {
            updateSelectionAt(pos)
        }
    }

    /**
     * Called for select-all while not every item is selected: selects every item that is not
     * being imported or exported.
     */
    override fun clearSelection() {
        mediaList.forEach {
            if (!ImportExportService.isPathHandled(it.id)) {
                selection.add(it)
            }
        }
        rebuildItems()
    }

    /**
     * Called for select-all when every item is selected, and when the action mode ends: clears
     * the selection.
     */
    override fun finishActionMode() {
        if (selection.isNotEmpty()) {
            selection.clear()
            rebuildItems()
        }
    }

    override fun startActionMode(callback: ActionMode.Callback): ActionMode {
        val mode = super.startActionMode(callback)
        actionMode = mode
        return mode
    }

    /**
     * The presenter opens the cameras only while this is true: the screen is up and the add menu
     * shows (no selection running).
     */
    override fun isSelectionActive(): Boolean = actionMode == null && !isFinishing

    /**
     * While an action mode runs, the selection actions replace the add menu.
     */
    override fun onActionModeCreated() {
        fab.hideMenu(true)
        actionButtons.visibility = View.VISIBLE
    }

    override fun resetToolbar() {
        actionMode = null
        actionButtons.visibility = View.GONE
        requirePresenter().bindFabActions(shareButton, exportButton, moveButton, deleteButton, fab)
    }

    /**
     * Share, unhide and delete follow the selection; moving needs no more than delete does.
     */
    override fun setUiState(filenameVisible: Boolean, capturedTimeVisible: Boolean, statsVisible: Boolean) {
        shareButton.visibility = if (filenameVisible && toolbarHost.selectionHelper.isShareVisible()) View.VISIBLE else View.GONE
        exportButton.visibility = if (filenameVisible && toolbarHost.selectionHelper.isExportVisible()) View.VISIBLE else View.GONE
        moveButton.visibility = if (capturedTimeVisible && toolbarHost.selectionHelper.isMoveVisible()) View.VISIBLE else View.GONE
        deleteButton.visibility = if (statsVisible && toolbarHost.selectionHelper.isDeleteVisible()) View.VISIBLE else View.GONE
    }

    override fun setSelectable(isSelectable: Boolean) {
        selectable = isSelectable
        invalidateOptionsMenu()
    }

    override fun setFabVisible(active: Boolean) {
        if (active && actionMode == null) {
            fab.showMenu(true)
        } else {
            fab.hideMenu(true)
        }
    }

    /**
     * setLoading(true) swaps the list for the empty state; false shows the list again.
     */
    override fun setLoading(show: Boolean) {
        emptyView.visibility = if (show) View.VISIBLE else View.GONE
        recyclerView.visibility = if (show) View.GONE else View.VISIBLE
    }

    override fun showEmptyView() {
        setLoading(true)
    }

    override fun setTitleRes(title: Int) {
        emptyText.setText(title)
    }

    /**
     * The add hint in the empty state shows only while the add menu can be used.
     */
    override fun setEmptyStateVisible(emptyVisible: Boolean) {
        emptyHint.visibility = if (emptyVisible) View.VISIBLE else View.GONE
    }

    override fun setTitle2(s: String?) {
        supportActionBar?.title = s
    }

    /**
     * The album counts as the toolbar subtitle: other files, photos and videos.
     */
    override fun updateItemRange(positionStart: Int, positionEnd: Int, itemCount: Int) {
        supportActionBar?.subtitle = getString(R.string.gallery_counts,
                getQuantityText(R.plurals.gallery_photos, positionEnd, positionEnd),
                getQuantityText(R.plurals.gallery_videos, itemCount, itemCount),
                getQuantityText(R.plurals.gallery_files, positionStart, positionStart))
    }

    override fun setTitleResource(id: Int, detail: String?) {
        supportActionBar?.subtitle = getString(id, detail)
    }

    override fun showMessage(message: String) {
        supportActionBar?.subtitle = message
    }

    /**
     * A photo cover gets a dark scrim so the title stays readable; badges are shown as they are.
     */
    override fun setRefreshing(refreshing: Boolean) {
        if (refreshing) {
            headerImage.setColorFilter(Color.argb(76, 0, 0, 0))
        } else {
            headerImage.clearColorFilter()
        }
    }

    override fun showStats(stats: VaultChanges.Stats?) {
        if (stats == null || stats.isEmpty()) {
            statsText.visibility = View.GONE
        } else {
            statsText.visibility = View.VISIBLE
            statsText.text = getQuantityText(R.plurals.gallery_vault_changes, stats.itemCount,
                    stats.itemCount, stats.usernames.sorted().joinToString())
        }
    }

    override fun setInvitePromptVisible(editable: Boolean) {
        inviteButton.visibility = if (editable) View.VISIBLE else View.GONE
    }

    override fun showConfirmDialog(listener: DialogInterface.OnClickListener) {
        if (isFinishing) return
        AlertDialog.Builder(this)
                .setTitle(R.string.delete)
                .setMessage(R.string.gallery_empty_trash_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, listener)
                .show()
    }

    // Targets for the selection actions run by FolderActionsPresenter.

    override fun showTargetFolders(items: Collection<MediaItem>, albums: List<SharedAlbumModel>) {
        ShareSheets.showShareSheet(bottomsheet, items, albums,
                {
                    startActivityForResultUnlocked(CreateVaultActivity.intent(this, CreateVaultActivity.Action.CREATE, null, true),
                            CREATE_VAULT_REQUEST_CODE)
                },
                { requirePresenter().exportSelected() },
                { requirePresenter().shareToApp(it) },
                { requirePresenter().onShareToAlbum(it.manifestId, it.id) })
    }

    override fun showFolders(albums: List<Album>) {
        ShareSheets.showAlbumSheet(bottomsheet, albums,
                View.OnClickListener { requirePresenter().restoreSelected() },
                requirePresenter())
    }

    override fun showMoved(count: Int, albumName: String) {
        Snackbar.make(coordinator, getQuantityText(R.plurals.gallery_moved_items, count, count, albumName), Snackbar.LENGTH_LONG).show()
    }

    override fun showLoading() {
        DialogHelper.showImageDialog(this)
    }

    override fun hideControls() {
        fab.close(true)
    }

    override fun finishViewer() {
        finish()
    }
}
