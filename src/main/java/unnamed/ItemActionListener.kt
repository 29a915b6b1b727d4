/*
 * Callback pair for hint items; each method receives the item that was acted on.
 */
package unnamed

interface ItemActionListener {
    fun onGetStarted(item: LayoutItem)
    fun onClose(item: LayoutItem)
}
