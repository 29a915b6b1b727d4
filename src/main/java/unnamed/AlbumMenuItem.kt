/*
 * Binds an album row that has a menu button. The title, a media count summary and a thumbnail come
 * from the Album. Only the button, not the row, reports to the optional AlbumMenuListener, and
 * with a null listener the click does nothing.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

class AlbumMenuItem(val album: Album, val listener: AlbumMenuListener?) : LayoutItem(2130968655) {
    override fun bindItemView(itemView: View, position: Int) {
        itemView.let {
            it.findViewById<TextView>(R.id.album_menu_title).text = album.getDisplayName()
            it.findViewById<TextView>(R.id.album_menu_statistics).text = buildStatsText(it.context, album)
            album.loadThumbnail(it.findViewById<ImageView>(R.id.album_menu_thumb), MediaVariant.THUMBNAIL)
            it.findViewById<Button>(R.id.album_menu_button).setOnClickListener { listener?.onAlbumMenuClick(album) }
        }
    }

    interface AlbumMenuListener {
        fun onAlbumMenuClick(album: Album)
    }

    /**
     * Builds three quantity strings in video, photo, other order and fills them into one formatted
     * string. Each count is passed twice to getQuantityText, and all three pieces are built even
     * when a count is zero.
     */
    private fun buildStatsText(context: Context, target: Album): String {
        val videoCount = target.videoCount
        val photoCount = target.photoCount
        val otherCount = target.otherCount
        return context.getFormattedString(2131297191,
                context.getQuantityText(2131361832, videoCount, videoCount),
                context.getQuantityText(2131361836, photoCount, photoCount),
                context.getQuantityText(2131361800, otherCount, otherCount))
    }
}
