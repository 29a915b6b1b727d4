/*
 * Base for one ItemAdapter row, which supplies the holder factory, the binding, the view type, the
 * span and the drag and swipe flags.
 */
package unnamed

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

abstract class AdapterItem<VH: RecyclerView.ViewHolder> {
    abstract fun createViewHolderFactory(): (ViewGroup) -> VH
    abstract fun bindItem(holder: VH, pos: Int)

    open val itemType: Int get() = javaClass.hashCode()
    open val spanSize: Int get() = 1
    open val swipeFlags: Int get() = 0
    open val dragFlags: Int get() = 0

    fun bindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // The cast holds only if the holder came from this item type's factory. ItemAdapter keeps
        // this true by keying factories on itemType.
        @Suppress("UNCHECKED_CAST")
        bindItem(holder as VH, pos)
    }
}
