/*
 * Shows the albums that can be imported and opens the import screen for the one the user picks.
 * The three settings travel in the arguments bundle: the secondary constructor writes them and the
 * delegated properties read them back. The presenter drives the screen through the AlbumPickerView
 * callbacks, and each list state replaces every row in the shared adapter. Tapping an album row
 * goes back to the presenter, which may ask for a password through showPasswordDialog before
 * openAlbum pushes an AlbumImportFragment onto the router.
 */
package unnamed

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler

class AlbumPickerFragment(
        arguments: Bundle
) : ToolbarFragment<AlbumPickerView, AlbumPickerPresenter>(arguments), AlbumPickerView {
    /**
     * These three values are read from the arguments bundle under the companion's keys, which the
     * secondary constructor fills in.
     */
    private val fromPublicGallery by bindArgument<Boolean>(KEY_FROM_PUBLIC_GALLERY)
    private val destinationManifestId by bindArgument<String>(KEY_DESTINATION_MANIFEST_ID)
    private val destinationAlbumId by bindArgument<String>(KEY_DESTINATION_ALBUM_ID)
    /**
     * The fragment keeps one adapter for its whole life, and onCreateView attaches it to each new
     * RecyclerView, so rows set earlier still show after the view is rebuilt.
     */
    private val adapter = ItemAdapter()

    /**
     * Packs the destination ids and the source flag into a Bundle under the companion keys, so the
     * primary constructor gets all the state it needs from arguments alone.
     */
    constructor(
            destinationManifestId: String,
            destinationAlbumId: String,
            fromPublicGallery: Boolean
    ) : this(Bundle().apply {
        putBoolean(KEY_FROM_PUBLIC_GALLERY, fromPublicGallery)
        putString(KEY_DESTINATION_MANIFEST_ID, destinationManifestId)
        putString(KEY_DESTINATION_ALBUM_ID, destinationAlbumId)
    })

    /**
     * The flag is passed on so the presenter can choose which AlbumSource to load from.
     */
    override fun createPresenter() = AlbumPickerPresenter(fromPublicGallery)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val layout = inflater.inflate(R.layout.fragment_dcim_picker, container, false)
        val recyclerView = layout.findViewById<RecyclerView>(R.id.recycler_view)
        // A plain vertical list, top to bottom, not reversed.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

        val toolbar = layout.findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar)
        layout.findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.fragment_dcim_picker_title);

        return layout
    }

    /**
     * An empty result still gives one row, EmptyItem, so the list never goes blank: zero albums
     * gives one row, and three albums give three AlbumItem rows.
     */
    override fun showAlbums(albums: List<ImportableAlbum>) {
        if (albums.isEmpty()) {
            adapter.setItems(listOf(EmptyItem()))
        } else {
            adapter.setItems(albums.map { AlbumItem(it) })
        }
    }

    /**
     * Any album rows already shown are replaced by a single loading row.
     */
    override fun showLoading() {
        adapter.setItems(listOf(LoadingItem()))
    }

    override fun showEmpty() {
        adapter.setItems(listOf(EmptyItem()))
    }

    /**
     * The destination ids are handed on so the import screen knows where items go; the same swap
     * handler on push and pop makes the change instant both ways.
     */
    override fun openAlbum(album: ImportableAlbum) {
        val fragment = AlbumImportFragment(album, fromPublicGallery, destinationManifestId, destinationAlbumId)
        router.pushController(RouterTransaction.with(fragment).pushChangeHandler(SimpleSwapChangeHandler()).popChangeHandler(SimpleSwapChangeHandler()))
    }

    /**
     * The dialog only appears while an activity is attached, otherwise the request is dropped. The
     * listener gets the typed text, the input field and the dialog, so the caller can clear the
     * field or close the dialog.
     */
    override fun showPasswordDialog(listener: (String, EditText, DialogInterface) -> Unit) {
        activity?.let { TextInputDialogBuilder(it).setPasswordInput()
                .setPositiveButton(R.string.generic_allow, listener)
                .setNegativeButton(R.string.generic_cancel, null)
                .setTitle(R.string.album_protected_alert_title)
                .setMessage(R.string.dcim_import_login_alert_message)
                .create().show()
        }
    }

    /**
     * The message is a string resource id; no toast is shown when the fragment is detached.
     */
    override fun showToast(message: Int) {
        activity?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    }


    /**
     * An inner class so its click handler can reach getPresenter; the count line shows how many
     * items the album holds.
     */
    inner class AlbumItem(
            val album: ImportableAlbum
    ) : LayoutItem(R.layout.item_dcim_file) {
        override fun bindItemView(itemView: View, position: Int) {
            itemView.findViewById<TextView>(R.id.dcim_album_name).text = album.name
            itemView.findViewById<TextView>(R.id.dcim_album_item_count).text = album.items.size.toString()
            val thumb = itemView.findViewById<ImageView>(R.id.dcim_album_thumb)
            album.loadThumbnail(thumb)
            // The listener is set again on every bind, so a recycled row always opens the album it
            // currently shows.
            itemView.setOnClickListener { (getPresenter() as AlbumPickerPresenter).onAlbumSelected(album) }
        }
    }

    /**
     * Loading and empty rows are placeholders that only inflate their layout.
     */
    private class LoadingItem : LayoutItem(R.layout.legacy_loading_item) {
        override fun bindItemView(itemView: View, position: Int) {
            // nothing to do
        }
    }
    private class EmptyItem : LayoutItem(R.layout.item_empty) {
        override fun bindItemView(itemView: View, position: Int) {
            // nothing to do
        }
    }

    companion object {
        private val KEY_FROM_PUBLIC_GALLERY = "from-pub-gallery"
        private val KEY_DESTINATION_MANIFEST_ID = "dest-manifest-id"
        private val KEY_DESTINATION_ALBUM_ID = "dest-album-id"
    }
}
