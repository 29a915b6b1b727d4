/*
 * Lets an OnItemRemovedListener act as ItemAdapter's remove callback.
 */
package unnamed

internal class RemoveListenerAdapter(private val listener: ItemAdapter.OnItemRemovedListener) : Function1<AdapterItem<*>, Unit> {
    override fun invoke(item: AdapterItem<*>) {
        listener.onItemRemoved(item)
    }
}
