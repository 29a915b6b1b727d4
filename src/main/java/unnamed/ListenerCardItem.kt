/*
 * Card row with a span size chosen by the caller; only the inner card view, not the item root,
 * runs listener on click.
 */
package unnamed

import android.support.v7.widget.CardView
import android.view.View

class ListenerCardItem(spanSize: Int, val listener: () -> Unit) : LayoutItem(2130968764, spanSize = spanSize) {
    override fun bindItemView(itemView: View, position: Int) {
        itemView.findViewById<CardView>(R.id.card).setOnClickListener { listener() }
    }
}
