/*
 * Callback fired when the tab adapter's fragment cache gets its first entry.
 */
package unnamed

interface PageSelectionListener {
    fun onFirstPageInstantiated(position: Int)
}
