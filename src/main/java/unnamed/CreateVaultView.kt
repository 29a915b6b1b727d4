/*
 * Vault-creation screen contract: exposes the typed name and setters for labels, default name,
 * submit state and input.
 */
package unnamed

interface CreateVaultView : ServiceContextBridge {
    val nameText: CharSequence?

    fun setSubmitEnabled(enabled: Boolean)
    fun setDefaultName(name: String)
    fun setTitle(title: Int)
    fun setActionText(text: Int)
    fun setHint(hint: Int)
    fun setMessage(message: Int)
    fun clearNameInput()
    fun hideKeyboard()
}
