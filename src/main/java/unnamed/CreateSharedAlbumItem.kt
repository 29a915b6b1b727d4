/*
 * Binds a row whose only behavior is a button that runs listener; no click listener is set on the
 * row itself.
 */
package unnamed

import android.view.View
import android.widget.Button

class CreateSharedAlbumItem(val listener: () -> Unit) : LayoutItem(2130968753) {
    override fun bindItemView(itemView: View, position: Int) {
        itemView.findViewById<Button>(R.id.create_shared_album).setOnClickListener { listener() }
    }
}
