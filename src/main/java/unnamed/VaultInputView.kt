package unnamed

/**
 * The create and join steps of CreateVaultActivity: the name entry of CreateVaultView plus the
 * outcomes of the request the step sends.
 */
interface VaultInputView : CreateVaultView {
    fun onVaultCreated(createdVaultId: String)
    fun showError()
    /**
     * The server refused the request itself (an HTTP error status), as opposed to a failure to reach it.
     */
    fun showRequestError()
    fun showConfirmDialog()
}
