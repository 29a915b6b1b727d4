/*
 * Host controls shared by wizard screens: step progress display and back button visibility.
 */
package unnamed

interface WizardHost {

    fun setStep(step: Int, totalSteps: Int)
    fun setBackVisible(visible: Boolean)

}
