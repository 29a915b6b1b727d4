/*
 * Shows a grid for choosing an album's cover: a header, one tile per CoverIcon value, a second
 * header, then one tile per media item from the presenter. As AlbumPickerView3, it receives title,
 * cover mode, items and selection from AlbumPickerPresenter2, and tile clicks go back to the
 * presenter's onCoverClick with either the media item or the cover key. The selectedPosition field
 * is shared between calls, so each setSelection unmarks the previous tile before marking the new
 * one.
 */
package com.galtetor.app.media.albums

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.galtetor.app.base.widget.GalleryViewableMediaView
import kotlinx.android.synthetic.main.activity_album_picker.*
import unnamed.CoverIcon
import unnamed.AlbumPickerPresenter2
import unnamed.AlbumPickerView3
import unnamed.BadgeDrawable
import android.support.v7.widget.DefaultItemAnimator
import unnamed.DisplayUtils
import unnamed.Feature
import unnamed.GridSpacingItemDecoration
import unnamed.ItemAdapter
import unnamed.LayoutItem
import unnamed.MediaItem
import unnamed.PresenterSupportFragment
import unnamed.R
import unnamed.UpgradeDialogs
import unnamed.dipToPx
import unnamed.getColorCompat
import android.support.v4.view.ViewCompat

class SetAlbumCoverActivity : PresenterSupportFragment<AlbumPickerView3, AlbumPickerPresenter2>(), AlbumPickerView3 {

    companion object {
        private val albumArg = "album"

        /**
         * The album id is stored under the same key that createPresenter reads back with
         * getArgument.
         */
        @JvmStatic
        fun createIntent(context: Context, albumId: String): Intent {
            val intent = Intent(context, SetAlbumCoverActivity::class.java)
            intent.putExtra(albumArg, albumId)
            return intent
        }
    }

    /**
     * Starts at 3 but is replaced in onCreate; HeaderItem reads it so headers fill a whole row.
     */
    private var spanCount = 3
    private var selectedPosition: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_album_picker)
        setSupportActionBar(toolbar)
        setupToolbar(toolbar)

        spanCount = DisplayUtils.getColumnCount(this, 115)

        val layoutManager = GridLayoutManager(this, spanCount)
        // The adapter's span lookup is what lets header items span the full row instead of one
        // cell.
        layoutManager.spanSizeLookup = adapter.createSpanSizeLookup()

        recycler_view.let {
            it.layoutManager = layoutManager
            it.addItemDecoration(GridSpacingItemDecoration(1))
            it.setHasFixedSize(true)
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = adapter
        }

        // The presenter's toggleCoverMode is handed to UpgradeDialogs.runIfUnlocked with
        // Feature.FOLDER_ICON rather than called directly.
        feature_button.setOnClickListener {
            UpgradeDialogs.runIfUnlocked(this, Feature.FOLDER_ICON, Runnable { requirePresenter().toggleCoverMode() })
        }
        ViewCompat.setElevation(upper_container, dipToPx(2f))
    }

    override fun createPresenter(): AlbumPickerPresenter2 {
        val albumId = getArgument<String>(albumArg)
        return AlbumPickerPresenter2(albumId)
    }

    override fun setTitle2(title: String) {
        supportActionBar?.setTitle(title)
    }

    override fun setCoverMode(mode: Boolean) {
        // The full rebind runs only on a real change, so every tile recomputes its grey-out from
        // the switch.
        if (feature_switch.isChecked != mode) {
            feature_switch.isChecked = mode
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * With N cover icons, icon i lands at position 1+i, the second header at N+1 and media item j
     * at N+2+j; setSelection's indexes refer to this layout.
     */
    override fun setItems(mediaItems: List<MediaItem>?) {
        adapter.clear()

        adapter.addItem(HeaderItem(R.string.album_picker_album_cover))

        CoverIcon.values().forEach { cover -> adapter.addItem(CoverItem(cover)) }

        adapter.addItem(HeaderItem(R.string.album_picker_photo_cover))

        mediaItems?.forEach { cover -> adapter.addItem(MediaCoverItem(cover)) }
    }

    override fun setSelection(position: Int?, albumId: String?) {
        // The previous tile is unmarked and rebound first, so at most one tile shows as selected.
        selectedPosition?.let {
            if (it != -1) {
                (adapter.getItem(it) as Selectable).setSelected(false)
                adapter.notifyItemChanged(it)
            }
        }
        selectedPosition = -1

        // An explicit position wins; otherwise albumId is matched against each Selectable id, and
        // headers never match because the safe cast yields null. For example, with no position and
        // albumId equal to the third icon's key, the result is 3, since the header occupies 0; no
        // match gives -1.
        selectedPosition = position ?: albumId?.let { key -> adapter.indexOfFirst { (it as? Selectable)?.id.equals(key) } } ?: -1

        selectedPosition?.let {
            if (it != -1) {
                (adapter.getItem(it) as Selectable).setSelected(true)
                adapter.notifyItemChanged(it)
            }
        }
    }

    private val adapter = ItemAdapter()

    /**
     * Both icon and media tiles implement this, letting setSelection flip either kind by index and
     * search them by id.
     */
    private interface Selectable {
        val id: String
        fun setSelected(selected: Boolean)
    }

    /**
     * Setting selected only stores the flag; the thumbnail shows it after notifyItemChanged
     * rebinds the view.
     */
    private inner class MediaCoverItem(val media: MediaItem, private var selected: Boolean = false) : LayoutItem(R.layout.item_album_picked), Selectable {
        override val id: String = media.id

        override fun bindItemView(itemView: View, position: Int) = with(itemView.findViewById<GalleryViewableMediaView>(R.id.thumbnail)) {
            setMediaItem(media)
            setShouldDrawSyncState(false)
            setGreyOut(!feature_switch.isChecked)
            setSelectedWithAnimation(selected)
            loadThumbnail()
            // The position is the one captured at bind time and is passed back to the presenter
            // with the media item.
            setOnClickListener { requirePresenter().onCoverClick(position, mediaItem = media) }
        }

        override fun setSelected(selected: Boolean) {
            this.selected = selected
        }
    }

    private inner class CoverItem(val cover: CoverIcon, private var selected: Boolean = false) : LayoutItem(R.layout.item_album_picked), Selectable {
        /**
         * The icon's key serves as the id that setSelection compares with albumId.
         */
        override val id: String = cover.key

        override fun bindItemView(itemView: View, position: Int) = with(itemView.findViewById<GalleryViewableMediaView>(R.id.thumbnail)) {
            val color = context.getColorCompat(cover.color)
            setShouldDrawSyncState(false)
            setGreyOut(!feature_switch.isChecked)
            setSelectedWithAnimation(selected)
            setBackgroundColor(color)
            setImageDrawable(BadgeDrawable(context, cover.drawable, color))
            setOnClickListener { requirePresenter().onCoverClick(position, coverKey = cover.key) }
        }

        override fun setSelected(selected: Boolean) {
            this.selected = selected
        }
    }

    private inner class HeaderItem(private val titleRes: Int) : LayoutItem(R.layout.view_settings_header) {
        override fun bindItemView(itemView: View, position: Int) = with(itemView.findViewById<TextView>(R.id.title)) {
            setText(titleRes)
        }

        override val spanSize: Int get() = spanCount
    }

}
