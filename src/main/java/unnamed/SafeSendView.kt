/*
 * Callbacks the safe send presenter uses to show a key or failure.
 */
package unnamed

interface SafeSendView {
    fun showResult(key: String)
    fun showError()
}
