/*
 * Callbacks the invitation-code presenter uses to drive its form.
 */
package unnamed

interface InvitationCodeView {
    fun showError(messageId: Int?, vararg params: Any)
    fun onCodeVerified()
    fun setLoading(busy: Boolean)
    fun setSubmitEnabled(enabled: Boolean)
}
