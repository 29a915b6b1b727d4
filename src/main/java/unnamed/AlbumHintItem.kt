/*
 * Wraps a Hint as a grid item whose whole view comes from the hint itself, spanning `columns` grid
 * cells.
 */
package unnamed

import android.view.ViewGroup

open class AlbumHintItem(
        val activity: LockScreenActivity,
        val albumHint: Hint,
        val viewConfig: Hint.HintActionListener?,
        private val columns: Int
) : AdapterItem<LayoutItem.LayoutViewHolder>() {

    override val swipeFlags: Int get() {
        return 12
    }

    override val spanSize: Int get() {
        return columns
    }

    override val itemType: Int get() {
        // Items whose hints share a name share a view type, so they can reuse each other's
        // holders.
        return albumHint.getName().hashCode()
    }

    override fun createViewHolderFactory(): Function1<ViewGroup, LayoutItem.LayoutViewHolder> {
        return { parent ->
            LayoutItem.LayoutViewHolder(albumHint.createView(activity, parent, viewConfig))
        }
    }

    /**
     * Left empty because the factory already builds the complete view from the hint.
     */
    override fun bindItem(viewHolder: LayoutItem.LayoutViewHolder, position: Int) {
    }
}
