/*
 * An empty grid cell that only takes up its span.
 */
package unnamed

import android.view.View

class PlaceholderItem(spanSize: Int) : LayoutItem(R.layout.placeholder_item, spanSize = spanSize) {
    override fun bindItemView(itemView: View, position: Int) {}
}
