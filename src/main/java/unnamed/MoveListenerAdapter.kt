/*
 * Lets an OnItemMovedListener act as ItemAdapter's move function, forwarding each call unchanged.
 */
package unnamed

internal class MoveListenerAdapter(private val listener: ItemAdapter.OnItemMovedListener) :
        Function3<AdapterItem<*>, Int, Int, Unit> {
    override fun invoke(item: AdapterItem<*>, from: Int, to: Int) {
        listener.onItemMoved(item, from, to)
    }
}
