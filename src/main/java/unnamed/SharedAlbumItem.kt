/*
 * Binds one shared-album card: title, status text coloured by whether there are updates,
 * thumbnail, click and overflow callbacks, and up to five initial badges for the album's other
 * members. Everything shown is read from the mutable model, so replacing the model and rebinding
 * refreshes the card. The drag flags let the item be moved in all four directions.
 */
package unnamed

import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.galtetor.app.base.widget.BadgeView

class SharedAlbumItem(
        var model: SharedAlbumModel,
        val callbacks: AlbumClickListener?
) : LayoutItem(R.layout.item_album, dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT),
        AlbumProvider  {

    override fun getAlbum(): Album =
            model.album

    override fun bindItemView(itemView: View, position: Int) {
        val album = getAlbum()
        itemView.findViewById<TextView>(R.id.album_title).text = model.title

        // Accent colour marks albums with updates; both lookups pass black as the fallback colour.
        val statusColor = if (model.hasUpdates) {
            itemView.context.themeAttr(R.attr.colorAccent, Color.BLACK)
        } else {
            itemView.context.themeAttr(R.attr.colorSecondaryText, Color.BLACK)
        }

        val status = itemView.findViewById<TextView>(R.id.album_subtitle)
        status.text = model.status
        status.setTextColor(statusColor)

        album.loadThumbnail(itemView.findViewById(R.id.album_thumbnail), MediaVariant.THUMBNAIL)

        // callbacks may be null, in which case taps on the card and the overflow button do
        // nothing.
        itemView.findViewById<CardView>(R.id.album_container).setOnClickListener {
            callbacks?.onAlbumClick(it, album)
        }

        itemView.findViewById<ImageButton>(R.id.album_overflow).setOnClickListener {
            callbacks?.onAlbumOverflowClick(it, album)
        }

        val badgeViews = arrayOf<BadgeView>(
                itemView.findViewById(R.id.badge0),
                itemView.findViewById(R.id.badge1),
                itemView.findViewById(R.id.badge2),
                itemView.findViewById(R.id.badge3),
                itemView.findViewById(R.id.badge4)
        )

        // Slot i shows user i if there is one and is hidden otherwise. With 3 users (lastIndex 2),
        // slots 0–2 show and slots 3–4 are hidden. With no users, lastIndex is -1 and all five are
        // hidden.
        for ((index, badgeView) in badgeViews.withIndex()) {
            if (index > model.users.lastIndex) {
                badgeView.visibility = View.GONE
            } else {
                badgeView.visibility = View.VISIBLE
                badgeView.setFillColor(model.users[index].color)

                // An empty username shows "?". codePointAt and toChars keep a first character
                // outside the BMP, such as an emoji, whole instead of splitting its surrogate
                // pair.
                val codepoint = if (model.users[index].username.isEmpty()) {
                    "?".codePointAt(0)
                } else {
                    model.users[index].username.codePointAt(0)
                }

                val displayName = String(Character.toChars(codepoint))
                badgeView.text = displayName
            }
        }

        // The ellipsis appears only beyond five users: five users fill every slot without it, and
        // six users show it.
        itemView.findViewById<BadgeView>(R.id.badge_ellipsis).visibility = if (model.users.size > 5) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
