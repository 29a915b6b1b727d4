/*
 * Binds one shared album row from its SharedAlbumModel: title, usernames and thumbnail. A click
 * passes model.album to the optional callback. It uses the same layout resource and view ids as
 * NewAlbumItem.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

class AlbumItem2(val model: SharedAlbumModel, val callback: ((Album) -> Unit)?) : LayoutItem(2130968752) {

    override fun bindItemView(itemView: View, position: Int) {
        itemView.let {
            it.setOnClickListener { callback?.invoke(model.album) }
            it.findViewById<TextView>(R.id.album_title).text = model.title
            it.findViewById<TextView>(R.id.album_stats).text = model.usernames
            model.album.loadThumbnail(it.findViewById<ImageView>(R.id.album_thumb), MediaVariant.THUMBNAIL)
        }
    }
}
