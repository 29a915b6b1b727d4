/*
 * Runs a three-step wizard (invitation prompt, PIN creation, invitation-code display) and derives
 * the current step from stored state: the local account's invitation code and the lock settings'
 * password. Child-fragment callbacks write that state and advance the step, and handleBackPressed
 * clears it in reverse order, so re-attaching lands on the step that matches what is saved.
 */
package unnamed

import com.galtetor.app.App

class CreatePinPresenter @JvmOverloads constructor (private val lockScreenSettings: LockSettings = App.getLockPreferences(),
                                                    private val localAccount: LocalAccount = SessionManager.getInstance().accountStore.getOrCreateLocalAccount(),
                                                    private val accountManager: AccountManager2 = App.getAccountManager()):
        Presenter<CreatePinView>(),
        PinEntryFragment.PinListener, SignInFragment.EmailSubmitListener, InvitationCodeFragment.CodeSubmitListener {

    override fun attachView(view: CreatePinView) {
        super.attachView(view)
        val hasInv = !localAccount.invitationCode.isNullOrBlank()
        val hasPin = !lockScreenSettings.password.isNullOrBlank()
        // With both values saved the wizard shows step 3, and with only a code it shows step 2; a
        // saved PIN without a code still restarts at step 1.
        when {
            hasInv && hasPin -> showCodeStep(localAccount.invitationCode!!)
            hasInv -> showCreatePin()
            else -> showInvitationStep()
        }
    }

    override fun onSubmit(code: String, name: String) {
        localAccount.invitationCode = code
        accountManager.settings.name = name
        showCreatePin()
    }

    override fun onPinEntered(pin: String) {
        lockScreenSettings.password = pin
        lockScreenSettings.lockType = LockSettings.LockMode.PIN
        // Relies on an invitation code having been saved before the PIN step; otherwise the
        // non-null assertion throws.
        showCodeStep(localAccount.invitationCode!!)
    }

    override fun onEmailEntered(email: String) {
        view?.resetForm()
    }

    /**
     * Returns false when nothing is saved, so the caller can fall back to its default back
     * handling.
     */
    fun handleBackPressed(): Boolean {
        return if (!lockScreenSettings.password.isNullOrBlank()) {
            lockScreenSettings.password = ""
            showCreatePin(false)
            true
        } else if (!localAccount.invitationCode.isNullOrBlank()) {
            localAccount.invitationCode = null
            showInvitationStep()
            true
        } else false
    }

    private fun showInvitationStep() {
        view?.showInvitationPrompt()
        view?.setStep(1, 3)
    }

    private fun showCreatePin(animate: Boolean = true) {
        view?.setPinEnabled(animate)
        view?.setStep(2, 3)
    }

    private fun showCodeStep(code: String) {
        view?.setInvitationCode(code)
        view?.setStep(3, 3)
    }

}
