/*
 * Screen contract that LoginPresenter drives: field, loading and enablement setters, error
 * display, recovery-email state and navigation after login.
 */
package unnamed

interface LoginView2 : RxContextBridge {
    fun setAccessCode(code: String)
    fun setLoading(loading: Boolean)
    fun setInputEnabled(enabled: Boolean)
    fun setSubmitEnabled(enabled: Boolean)
    fun setRecoveryLoading(loading: Boolean)
    fun setRecoverySent(sent: Boolean)

    fun setErrorCode(code: Int?)
    fun showGenericError()
    fun showAuthenticationRequired()
    fun navigateToNext()
}
