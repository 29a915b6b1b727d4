/*
 * Screen operations the invite presenter calls; setTitle takes a string resource id.
 */
package unnamed

interface SharedVaultInviteView : ServiceContextBridge {
    fun showError()
    fun showLink(name: String)
    fun setCode(code: String)
    fun showSendButton(show: Boolean)
    fun setLoading(loading: Boolean)
    fun setTitle(titleRes: Int)
}
