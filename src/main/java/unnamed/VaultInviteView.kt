package unnamed

import android.content.Context
import android.content.Intent

/**
 * The invite screen of a vault (VaultInviteActivity). setTitle takes the vault name, or a string
 * resource standing for it, and the screen puts it into its own title format.
 */
interface VaultInviteView : ContextBridge {
    fun setTitle(text: String)
    fun setTitle(text: Int)
    /**
     * Shows the invitation code in place of the loading state.
     */
    fun showCode(text: String)
    fun setEmailCodeVisible(visible: Boolean)
    /**
     * Starts the activity of the intent built with the screen's Context, when an installed app handles it.
     */
    fun startService(block: Context.() -> Intent)
    /**
     * Asks the user to confirm leaving; the screen closes only on confirmation.
     */
    fun showCloseDialog()
    fun setCodeButtonsEnabled(enabled: Boolean)
}
