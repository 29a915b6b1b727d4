/*
 * Screens of the PIN setup wizard, on top of WizardHost's step and back controls.
 */
package unnamed

interface PinSetupView : WizardHost {

    fun showCreatePin()
    fun showConfirmation()
    fun showFinished()
    fun finishSetup()

}
