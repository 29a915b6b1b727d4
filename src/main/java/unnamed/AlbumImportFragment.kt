/*
 * Shows one album's importable media as a grid, lets the user pick items, and hands the picked set
 * to ImportPresenter for import. The presenter drives the screen through AlbumImportView:
 * showLoading puts in a progress footer, then showItems or showEmpty replaces it, and startImport
 * ends the screen. The mutable selectedItems set is the shared state. Taps and select-all change
 * it, and the action-mode title, each cell's selected look and the import button's enabled state
 * are all read from it.
 */
package unnamed

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.galtetor.app.base.widget.GalleryViewableMediaView
import com.galtetor.app.service.ImportExportService

class AlbumImportFragment(arguments: Bundle) : ToolbarFragment<AlbumImportView, ImportPresenter>(arguments), AlbumImportView {

    /**
     * These four values are read by the same keys that the secondary constructor writes into the
     * Bundle, so they are present whichever constructor built the fragment.
     */
    private val albumKey: String by bindArgument(ALBUM_KEY_ARG)
    private val fromPublicGallery: Boolean by bindArgument(FROM_PUB_GALLERY_ARG)
    private val destinationManifestId: String by bindArgument(DEST_MANIFEST_ID_ARG)
    private val destinationAlbumId: String by bindArgument(DEST_ALBUM_ID_ARG)
    private val adapter = ItemAdapter()
    /**
     * Holds the items themselves, not cells or positions, so a selection survives rebinding. It is
     * cleared whenever a new list is shown or the action mode ends.
     */
    private val selectedItems = mutableSetOf<ImportableItem>()
    /**
     * Only the secondary constructor sets this. A fragment rebuilt from its Bundle alone has null
     * here, so the presenter falls back to loading by albumKey.
     */
    private var album: ImportableAlbum? = null

    /**
     * Null while no selection mode is active. The first tap on a cell starts it, and
     * onDestroyActionMode resets it so the next tap starts a fresh one.
     */
    private var actionMode: ActionMode? = null
    /**
     * The default of 3 is replaced in onCreateView. Full-width rows read it when they are
     * constructed, so rows made after onCreateView use the computed count.
     */
    private var spanCount = 3

    constructor(album: ImportableAlbum, fromPubGallery: Boolean, destinationManifestId: String,
            destinationAlbumId: String) : this(Bundle().apply {
        putString(ALBUM_KEY_ARG, album.name)
        putBoolean(FROM_PUB_GALLERY_ARG, fromPubGallery)
        putString(DEST_MANIFEST_ID_ARG, destinationManifestId)
        putString(DEST_ALBUM_ID_ARG, destinationAlbumId)
    }) {
        this.album = album
    }

    override fun createPresenter() = ImportPresenter(album, albumKey, destinationManifestId,
            destinationAlbumId, fromPublicGallery)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fragment_album_import, container, false).apply {
            findViewById<RecyclerView>(R.id.recycler_view).let {
                // The column count is computed before the layout manager and before any full-width
                // row is built, because both depend on it.
                spanCount = DisplayUtils.getColumnCount(it.context, 120)
                it.layoutManager = GridLayoutManager(it.context, spanCount).apply {
                    // The lookup comes from the adapter, so placeholder and footer rows, which
                    // pass spanSize = spanCount, fill a whole row while media cells do not.
                    spanSizeLookup = adapter.createSpanSizeLookup()
                }
                it.adapter = adapter
            }

            findViewById<AppCompatButton>(R.id.import_button).let {
                // The button starts disabled. toggleItem enables it once at least one item is
                // selected, and onDestroyActionMode disables it again.
                it.isEnabled = false
                it.setOnClickListener {
                    (getPresenter() as ImportPresenter).importItems(selectedItems)
                }
            }

            setupToolbar(findViewById<Toolbar>(R.id.toolbar))
            // Without an album object this falls back to the key. The secondary constructor stored
            // album.name as that key, so the title matches in both cases.
            findViewById<Toolbar>(R.id.toolbar).title = album?.name ?: albumKey
        }
    }

    /**
     * The old selection refers to the previous list, so it is dropped, and the action mode is
     * invalidated so its title recounts to zero. An empty list shows the placeholder instead of a
     * blank grid.
     */
    override fun showItems(items: List<ImportableItem>) {
        selectedItems.clear()
        actionMode?.invalidate()
        if (items.isEmpty()) {
            adapter.setItems(listOf(PlaceholderItem()))
        } else {
            adapter.setItems(items.map { MediaItemCell(it) })
        }
    }

    override fun showLoading() {
        adapter.setItems(listOf(FooterItem()))
    }

    override fun showEmpty() {
        adapter.setItems(listOf(PlaceholderItem()))
    }

    /**
     * The first toggle opens the action mode on the toolbar. After flipping membership, invalidate
     * re-runs onPrepareActionMode to update the count title, and only this cell is rebound to show
     * its selected state.
     */
    private fun toggleItem(cell: MediaItemCell) {
        if (actionMode == null) {
            actionMode = view?.findViewById<Toolbar>(R.id.toolbar)?.startActionMode(actionModeCallback)
        }
        val item = cell.item
        if (!selectedItems.contains(item)) {
            selectedItems.add(item)
        } else {
            selectedItems.remove(item)
        }
        actionMode?.invalidate()
        adapter.notifyChangedItem(cell)

        view?.findViewById<AppCompatButton>(R.id.import_button)?.let {
            it.isEnabled = selectedItems.size > 0
        }
    }

    override fun startImport() {
        activity?.let {
            it.startService(ImportExportService.createIntent(it))
            it.finish()
        }
    }

    // Selects every media item, or clears the selection when everything is already selected.
    fun toggleSelectAll() {
        // This compares against every adapter row. With 5 media cells and 2 selected, 2 != 5, so
        // all 5 items are added (the set ignores the duplicates). The next call sees 5 == 5 and
        // clears the selection.
        if (selectedItems.size != adapter.itemCount) {
            adapter.getItems()
                    .filterIsInstance<MediaItemCell>()
                    .mapTo(selectedItems) { it.item }
        } else {
            selectedItems.clear()
        }
        actionMode?.invalidate()
        // Every row is rebound so each cell re-reads selectedItems for its selected state.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.menu_import_selection, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            activity?.let {
                // The title becomes the pluralised selected count. If the activity is gone or no
                // text comes back, the method returns false.
                it.getQuantityText(R.plurals.items_selected, selectedItems.size, selectedItems.size)?.let {
                    mode.title = it
                    return true
                }
            }
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.select_all -> {
                    toggleSelectAll()
                    true
                }
                else -> false
            }
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            actionMode = null
            // Each selected cell is removed and notified by its index, so only those rows redraw.
            // The clear after the loop drops any selected item that no longer has a row.
            for ((i, r) in adapter.getItems().withIndex()) {
                if (r is MediaItemCell && selectedItems.contains(r.item)) {
                    selectedItems.remove(r.item)
                    adapter.notifyItemChanged(i)
                }
            }
            selectedItems.clear()
            view?.findViewById<AppCompatButton>(R.id.import_button)?.let {
                it.isEnabled = false
            }
        }
    }

    /**
     * The row spans every column, taking spanCount at the moment it is constructed.
     */
    inner class PlaceholderItem : LayoutItem(R.layout.row_recycler_empty_placeholder, spanSize = spanCount) {
        override fun bindItemView(itemView: View, position: Int) {
        }
    }

    inner class FooterItem : LayoutItem(R.layout.row_album_progress_footer, spanSize = spanCount) {
        override fun bindItemView(itemView: View, position: Int) {
        }
    }

    /**
     * This is bound on every rebind. The selected state and video badge come from the item, and
     * the click listener is reset so it always toggles this cell.
     */
    inner class MediaItemCell(var item: ImportableItem) : LayoutItem(R.layout.item_import_media) {
        override fun bindItemView(itemView: View, position: Int) = with(itemView) {
            findViewById<GalleryViewableMediaView>(R.id.thumbnail).isSelected = selectedItems.contains(item)
            findViewById<GalleryViewableMediaView>(R.id.thumbnail).setVideo(MimeTypes.isVideo(item.mimeType))
            // The value is copied into a local val because item is a var and could not be
            // smart-cast inside the when.
            val current = item
            when (current) {
                is VaultImportableItem -> {
                    // Vault items hand their media to the view, which loads its own thumbnail. Any
                    // other item type loads the thumbnail itself through loadThumbnail.
                    findViewById<GalleryViewableMediaView>(R.id.thumbnail).setMediaItem(current.media)
                    findViewById<GalleryViewableMediaView>(R.id.thumbnail).loadThumbnail()
                }
                else -> {
                    findViewById<GalleryViewableMediaView>(R.id.thumbnail).apply {
                        current.loadThumbnail(this)
                    }
                }
            }

            setOnClickListener {
                toggleItem(this@MediaItemCell)
            }
        }
    }

    /**
     * These keys are shared by the secondary constructor, which writes them, and the bindArgument
     * delegates, which read them.
     */
    companion object {

        private val FROM_PUB_GALLERY_ARG = "from-pub-gallery"
        private val ALBUM_KEY_ARG = "album-key"
        private val DEST_MANIFEST_ID_ARG = "dest-manifest-id"
        private val DEST_ALBUM_ID_ARG = "dest-album-id"
    }
}
