/*
 * Binds one album row. It shows the album's display name and thumbnail, and forwards clicks on the
 * card and on the overflow button to the listener, together with the clicked view and the album.
 */
package unnamed

import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

class AlbumItem(val album: Album, val listener: AlbumClickListener?) : LayoutItem(R.layout.row_existing_album, 0) {
    override fun bindItemView(itemView: View, position: Int) {
        itemView.findViewById<TextView>(R.id.album_name).text = album.displayName
        album.loadThumbnail(itemView.findViewById<ImageView>(R.id.thumbnail), MediaVariant.THUMBNAIL)
        // With a null listener, both clicks are silently ignored.
        itemView.findViewById<CardView>(R.id.container).setOnClickListener { listener?.onAlbumClick(it, album) }
        itemView.findViewById<ImageButton>(R.id.overflow).setOnClickListener { listener?.onAlbumOverflowClick(it, album) }
    }
}
