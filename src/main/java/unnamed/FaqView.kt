/*
 * Receives the FAQ entries and the contact-support visibility that FaqListPresenter pushes after
 * it attaches.
 */
package unnamed

interface FaqView : ServiceContextBridge {
    fun showEntries(entries: List<FaqEntry>)
    fun setContactSupportVisible(visible: Boolean)
}
