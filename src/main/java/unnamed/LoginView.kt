/*
 * Screens the login wizard can show, plus the step and back controls of WizardHost.
 */
package unnamed

interface LoginView : WizardHost {

    fun showLoginLink(animated: Boolean = true, enabled: Boolean = false)
    fun showEmailPrompt()
    fun showAccessCodeScreen()
    fun showPinScreen()
    fun finishWithSuccess()

}
