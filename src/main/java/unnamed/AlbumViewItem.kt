/*
 * Grid item that shows one album's name and thumbnail and forwards taps on the card and its
 * overflow button to the listener. When the listener is null, both taps do nothing.
 */
package unnamed

import android.view.View
import com.galtetor.app.R
import kotlinx.android.synthetic.main.view_grid_album.view.*

class AlbumViewItem(private val album: Album, val listener: AlbumClickListener?): LayoutItem(R.layout.view_grid_album, 15), AlbumProvider {
    override fun getAlbum(): Album {
        return album
    }

    override fun bindItemView(itemView: View, position: Int) {
        itemView.album_name.text = album.getDisplayName()

        album.loadThumbnail(itemView.thumbnail, MediaVariant.THUMBNAIL)

        itemView.container.setOnClickListener { listener?.onAlbumClick(it, album) }
        itemView.overflow.setOnClickListener { listener?.onAlbumOverflowClick(it, album) }
    }
}
