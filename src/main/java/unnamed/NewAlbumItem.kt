/*
 * Binds a create-album entry using the same layout and view ids as AlbumItem2. Title and icon come
 * from fixed resources, the stats text is set empty, and a click anywhere on the row runs
 * listener.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

class NewAlbumItem(val listener: () -> Unit) : LayoutItem(2130968752) {

    override fun bindItemView(itemView: View, position: Int) {
        itemView.let {
            it.setOnClickListener { listener() }
            it.findViewById<TextView>(R.id.album_title).setText(2131296310)
            it.findViewById<TextView>(R.id.album_stats).text = ""
            it.findViewById<ImageView>(R.id.album_thumb).setImageResource(2130837793)
        }
    }
}
