/*
 * An AdapterItem whose row is inflated from a layout resource and bound through its root view. The
 * flags and span come from the constructor.
 */
package unnamed

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class LayoutItem(
        val layoutRes: Int,
        override val dragFlags: Int = 0,
        override val swipeFlags: Int = 0,
        override val spanSize: Int = 1) : AdapterItem<LayoutItem.LayoutViewHolder>() {

    override fun createViewHolderFactory(): (ViewGroup) -> LayoutViewHolder {
        return { parent ->
            val context = parent.context
            val inflater = LayoutInflater.from(context)
            // Inflates without attaching, because the RecyclerView adds the view itself. The
            // factory uses the layoutRes of the first instance registered for its type.
            LayoutViewHolder(inflater.inflate(layoutRes, parent, false))
        }
    }

    override fun bindItem(holder: LayoutViewHolder, pos: Int) {
        bindItemView(holder.itemView, pos)
    }

    abstract fun bindItemView(view: View, pos: Int)

    class LayoutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
