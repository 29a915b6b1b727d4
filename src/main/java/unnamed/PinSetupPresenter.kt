/*
 * Runs the PIN setup wizard. A missing or empty lock password starts at PIN creation, an existing
 * one at confirmation, and an entered PIN is stored at once. The step total is 3 for the MORPHEUS
 * edition and 2 otherwise.
 */
package unnamed

import com.galtetor.app.App

class PinSetupPresenter(
        private val lockScreenSettings: LockSettings = App.getLockPreferences(),
        private val secretDoorSettings: SecretDoorSettings = SecretDoorSettings()
): Presenter<PinSetupView>(), PinEntryFragment.PinListener {

    override fun attachView(view: PinSetupView) {
        super.attachView(view)
        val hasPassword = with(lockScreenSettings.getPassword()) {
            this != null && !StringUtils.isEmpty(this)
        }

        if (!hasPassword) {
            showCreatePin()
        } else {
            showConfirmation()
        }
    }

    fun handleBack(): Boolean {
        val hasPassword = with(lockScreenSettings.getPassword()) {
            this != null && !StringUtils.isEmpty(this)
        }

        return if (hasPassword) {
            // Clearing to an empty string makes hasPassword false again, so the next attach also
            // starts at PIN creation; returning true marks the back press as handled.
            lockScreenSettings.setPassword("")
            showCreatePin()
            true
        } else {
            false
        }
    }

    override fun onPinEntered(pin: String) {
        lockScreenSettings.setPassword(pin)
        showConfirmation()
    }

    fun onSetupComplete() {
        // Only the MORPHEUS edition turns on the icon change before the view finishes setup.
        if (flavor == AppEdition.MORPHEUS) {
            secretDoorSettings.setChangeIcon(true)
        }
        view?.finishSetup()
    }

    fun showFinished() {
        view?.showFinished()
        // Always reports step 3, whatever getTotalSteps returns.
        view?.setStep(3, getTotalSteps())
    }

    private fun showConfirmation() {
        view?.showConfirmation()
        view?.setStep(2, getTotalSteps())

    }

    private fun showCreatePin() {
        view?.showCreatePin()
        view?.setStep(1, getTotalSteps())
    }

    private fun getTotalSteps(): Int {
        return if (flavor == AppEdition.MORPHEUS) 3 else 2
    }

}
