/*
 * Drives a RecyclerView from a list of AdapterItem rows. Each mutator changes itemList and then
 * sends the matching notify call. Every add path first registers the item's factory in
 * viewFactories, and onCreateViewHolder later looks that factory up by itemType. When dragEnabled
 * is true, attaching installs an ItemTouchHelper that reorders rows through moveItem, removes
 * swiped rows, and reports moves and removals to the optional listeners.
 */
package unnamed

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.ViewGroup

class ItemAdapter(private val dragEnabled: Boolean = true) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnItemRemovedListener {
        fun onItemRemoved(item: AdapterItem<*>)
    }

    interface OnItemMovedListener {
        fun onItemMoved(item: AdapterItem<*>, from: Int, to: Int)
    }


    private var removeListener: ((AdapterItem<*>) -> Unit)? = null
    /**
     * Called with a swiped item just before it is removed. setRemoveListener writes the same slot,
     * so the last setter wins.
     */
    var removeCallback: ((AdapterItem<*>) -> Unit)?
        get() = removeListener
        set(callback) {
            removeListener = callback
        }

    fun setRemoveListener(listener: OnItemRemovedListener) {
        removeCallback = RemoveListenerAdapter(listener)
    }

    private var moveListener: ((AdapterItem<*>, Int, Int) -> Unit)? = null
    /**
     * When true, one move is reported per drag, from clearView, with the start and final
     * positions. When false, every step is reported from onMove.
     */
    private var moveOnDrop: Boolean = true
    fun setMoveListener(onDrop: Boolean, listener: OnItemMovedListener) {
        moveListener = MoveListenerAdapter(listener)
        moveOnDrop = onDrop
    }

    fun clear() {
        notifyItemRangeRemoved(0, itemCount)
        itemList.clear()
        viewFactories.clear()
    }

    private var itemList: MutableList<AdapterItem<*>> = arrayListOf()

    /**
     * Returns a copy, so changing it does not change the adapter's list.
     */
    fun getItems(): List<AdapterItem<*>> = itemList.toMutableList()

    fun setItems(items: Collection<AdapterItem<*>>) {
        val oldCount = itemList.size
        itemList = items.toMutableList()
        viewFactories.clear()
        // An empty set is reported as removal of the old rows. Otherwise the whole data set is
        // marked changed.
        if (items.isEmpty()) {
            notifyItemRangeRemoved(0, oldCount)
        } else {
            items.forEach { registerViewFactory(it) }
            notifyDataSetChanged()
        }
    }

    fun addItem(item: AdapterItem<*>) {
        // The factory must exist before the row is added, because the RecyclerView may ask for the
        // row's holder right after the notification.
        registerViewFactory(item)
        itemList.add(item)
        notifyItemInserted(itemList.size - 1)
    }

    fun insertItem(index: Int, item: AdapterItem<*>) {
        registerViewFactory(item)
        itemList.add(index, item)
        notifyItemInserted(index)
    }

    fun getItem(index: Int): AdapterItem<*> = itemList[index]

    fun removeAt(index: Int) {
        itemList.removeAt(index)
        notifyItemRemoved(index)
    }

    fun removeItem(item: AdapterItem<*>) {
        // indexOf matches by equals, so only the first equal row is removed, and an absent item is
        // ignored.
        val index = itemList.indexOf(item)
        if (index >= 0) {
            itemList.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun moveItem(from: Int, to: Int) {
        if (from < 0 || from >= itemList.size) throw IllegalArgumentException("Invalid index $from for list of size ${itemList.size}")
        if (to < 0 || to >= itemList.size) throw IllegalArgumentException("Invalid index $to for list of size ${itemList.size}")
        if (from == to) return

        // The rotation shifts the rows between the two indices by one. For [A,B,C,D], moving 1 to
        // 3 rotates [B,C,D] left to [C,D,B], giving [A,C,D,B]. Moving 3 to 1 rotates [B,C,D]
        // right, giving [A,D,B,C].
        if (from < to) {
            java.util.Collections.rotate(itemList.subList(from, to + 1), -1)
        } else {
            java.util.Collections.rotate(itemList.subList(to, from + 1), 1)
        }
        notifyItemMoved(from, to)
    }

    fun indexOfItem(item: AdapterItem<*>): Int {
        return itemList.indexOf(item)
    }

    fun indexOfFirst(predicate: (AdapterItem<*>) -> Boolean): Int {
        return itemList.indexOfFirst(predicate)
    }

    fun findItem(predicate: (AdapterItem<*>) -> Boolean): AdapterItem<*>? {
        return itemList.firstOrNull(predicate)
    }

    fun notifyChangedItem(item: AdapterItem<*>) {
        notifyItemChanged(indexOfItem(item))
    }

    fun createSpanSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Reads the live list, so span sizes follow later changes without needing a new
                // lookup.
                return itemList[position].spanSize
            }
        }
    }


    fun createItemTouchHelper(): ItemTouchHelper {
        return ItemTouchHelper(
                object : ItemTouchHelper.Callback() {
                    private var dragStart = -1
                    private var dragEnd = -1

                    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                        val pos = viewHolder.adapterPosition
                        // adapterPosition can be -1 or out of range while a layout is pending.
                        // Such rows get no drag or swipe flags.
                        if (pos < 0 || pos >= itemList.size) return 0
                        val item = itemList[pos]
                        return ItemTouchHelper.Callback.makeMovementFlags(item.dragFlags, item.swipeFlags)
                    }

                    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                        val from = viewHolder.adapterPosition
                        val to = target.adapterPosition
                        // Only positions inside the list that land on a draggable item are accepted
                        val canMoveTo = from >= 0 && from < itemList.size && to >= 0 && to < itemList.size &&
                                itemList[to].dragFlags != 0
                        if (canMoveTo) {
                            // dragStart keeps the first accepted position of a drag, and dragEnd
                            // keeps the latest one. Dragging from 0 to 1 and then to 2 leaves
                            // dragStart at 0 and dragEnd at 2.
                            dragEnd = to
                            if (dragStart < 0) {
                                dragStart = from
                            }
                            moveItem(from, to)
                            if (!moveOnDrop) {
                                // Runs after moveItem, so itemList[to] is the row that was
                                // dragged.
                                moveListener?.invoke(itemList[to], from, to)
                            }
                        } else {
                            // A rejected step forgets the drag, so the next accepted step starts a
                            // new span from its own position.
                            dragStart = -1
                            dragEnd = -1
                        }
                        return canMoveTo
                    }

                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                        val pos = viewHolder.adapterPosition
                        if (pos < 0 || pos >= itemList.size) return
                        // The callback runs before the removal, so it still sees the swiped item
                        // at pos.
                        removeCallback?.invoke(itemList[pos])
                        this@ItemAdapter.removeAt(pos)
                    }

                    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                        super.clearView(recyclerView, viewHolder)
                        // A drag that returns to its start, such as 0 to 1 to 0, reports nothing.
                        if (moveOnDrop && dragStart >= 0 && dragEnd >= 0 && dragStart != dragEnd) {
                            moveListener?.invoke(itemList[dragEnd], dragStart, dragEnd)
                        }
                        dragStart = -1
                        dragEnd = -1
                    }
                })
    }

    /**
     * Maps each itemType to the factory of the first item of that type that was registered. Later
     * items of the same type reuse that factory, so they must build compatible holders.
     */
    private val viewFactories = HashMap<Int, (ViewGroup) -> RecyclerView.ViewHolder>()
    private fun registerViewFactory(item: AdapterItem<*>) {
        val type = item.itemType
        if (!viewFactories.containsKey(type)) {
            viewFactories[type] = item.createViewHolderFactory()
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every viewType in the list must have been registered through setItems, addItem or
        // insertItem. Otherwise the lookup returns null and this line throws.
        val factory = viewFactories[viewType]!!
        return factory(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        itemList[position].bindViewHolder(holder, position)
    }

    override fun getItemViewType(position: Int): Int {
        return itemList[position].itemType
    }

    /**
     * Holds one touch helper per attached RecyclerView, so each helper can be detached from its
     * own view.
     */
    private val touchHelpers = HashMap<RecyclerView, ItemTouchHelper>()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (dragEnabled) {
            val helper = createItemTouchHelper()
            helper.attachToRecyclerView(recyclerView)
            touchHelpers[recyclerView] = helper
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Detaches the stored helper. When dragEnabled is false, no helper was stored and nothing
        // happens.
        touchHelpers.remove(recyclerView)?.attachToRecyclerView(null)
    }
}
