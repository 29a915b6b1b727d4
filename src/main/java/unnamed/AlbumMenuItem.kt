package unnamed

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

class AlbumMenuItem(val album: Album, val listener: AlbumMenuListener?) : LayoutItem(2130968655) {
    override fun bindItemView(itemView: View, position: Int) {
        itemView.let {
            it.findViewById<TextView>(Id.album_menu_title).text = album.getDisplayName()
            it.findViewById<TextView>(Id.album_menu_statistics).text = buildStatsText(it.context, album)
            album.loadThumbnail(it.findViewById<ImageView>(Id.album_menu_thumb), MediaVariant.THUMBNAIL)
            it.findViewById<Button>(Id.album_menu_button).setOnClickListener { listener?.onAlbumMenuClick(album) }
        }
    }

    interface AlbumMenuListener {
        fun onAlbumMenuClick(album: Album)
    }

    /**
     * Builds a summary line with three plural phrases for videos, photos and other files.
     */
    private fun buildStatsText(context: Context, target: Album): String {
        val videoCount = target.videoCount
        val photoCount = target.photoCount
        val otherCount = target.otherCount
        // Each count is passed twice, once to choose the plural form and once as the number to
        // print. For example, 1 video and 3 photos become singular and plural phrases.
        return getFormattedString(context, 2131297191,
                getQuantityText(context, 2131361832, videoCount, videoCount),
                getQuantityText(context, 2131361836, photoCount, photoCount),
                getQuantityText(context, 2131361800, otherCount, otherCount))
    }
}
