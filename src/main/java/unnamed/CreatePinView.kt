/*
 * UI operations the PIN creation wizard calls, beyond the WizardHost ones.
 */
package unnamed

interface CreatePinView : WizardHost {

    fun setInvitationCode(code: String)

    fun setPinEnabled(enabled: Boolean)

    fun showInvitationPrompt()

    fun resetForm()
}
