package unnamed

import android.view.ViewGroup

open class AlbumHintItem(
        val activity: BaseActivity2,
        val albumHint: Hint,
        val viewConfig: Hint.HintPresenter?,
        private val spanSize: Int
) : Row<PlaceholderRowBase.LayoutViewHolder>() {

    override fun getSwipeFlags(): Int {
        return 12
    }

    override fun getSpanSize(): Int {
        return spanSize
    }

    /**
     * The view type is the hash of the hint's name, so each distinct name gets its own holder
     * type. Names with equal hashes would share one.
     */
    override fun getItemType(): Int {
        return albumHint.getName().hashCode()
    }

    override fun createViewHolderFactory(): Function1<ViewGroup, PlaceholderRowBase.LayoutViewHolder> {
        return { parent ->
            PlaceholderRowBase.LayoutViewHolder(albumHint.createView(activity, parent, viewConfig))
        }
    }

    /**
     * Left empty because the factory builds the hint view completely.
     */
    override fun bindViewHolder(viewHolder: PlaceholderRowBase.LayoutViewHolder, position: Int) {
    }
}
