/*
 * Binds a fixed promotional row whose icon and name come from fixed resources, so nothing depends
 * on position; a click anywhere on the row runs listener.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

class AppPromoItem(val listener: () -> Unit) : LayoutItem(2130968745) {
    override fun bindItemView(itemView: View, position: Int) {
        itemView.let {
            it.setOnClickListener { listener() }
            it.findViewById<ImageView>(R.id.app_icon).setImageResource(2130837810)
            it.findViewById<TextView>(R.id.app_name).setText(2131296856)
        }
    }
}
