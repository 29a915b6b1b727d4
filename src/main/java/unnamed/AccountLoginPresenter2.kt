/*
 * Drives a three-step login wizard. On attach it checks the account, the stored lock password and
 * the local account state to choose a starting screen. It then advances as the child fragments
 * report back through the listener interfaces it implements. Each private show method pairs one
 * LoginView screen with its step number out of three, and loginPromptShown plus the account state
 * decide how back presses unwind.
 */
package unnamed

import com.galtetor.app.App
import unnamed.AccessCodeFragment.ResendListener
import unnamed.PinEntryFragment.PinListener
import unnamed.ResendCodeFragment.ManualEntryListener
import unnamed.SignInFragment.EmailSubmitListener

class AccountLoginPresenter2(
        private val localAccountRecord: LocalAccount = SessionManager.getInstance().accountStore.getOrCreateLocalAccount(),
        private val accountManager: AccountManager2 = App.getAccountManager(),
        private val lockScreenSettings: LockSettings = App.getLockPreferences()
) : Presenter<LoginView>(), PinListener, EmailSubmitListener, ManualEntryListener, ResendListener {

    /**
     * Set when the access-code screen is shown, so a back press there returns to the login-link
     * screen when links are enabled.
     */
    private var loginPromptShown = false
    override fun attachView(view: LoginView) {
        super.attachView(view)
        val hasVerifiedAccount = accountManager.hasVerifiedAccount()
        val hasValidPassword = with(lockScreenSettings.getPassword()) { this != null && !StringUtils.isEmpty(this) }
        val pendingLogin = localAccountRecord.state == LocalAccount.LocalAccountState.PENDING_LOGIN
        // Example order: verified with a password finishes; verified alone goes to the PIN screen
        // (3/3); pending login goes to the link or access-code screen (2/3); anything else starts
        // at the email prompt (1/3).
        if (hasVerifiedAccount && hasValidPassword) {
            view.finishWithSuccess()
        } else if (hasVerifiedAccount) {
            showAccountOptions()
        } else if (pendingLogin) {
            if (Session.isLinkEnabled()) {
                showLoginLink()
            } else {
                showEmailLogin()
            }
        } else {
            showPinSetupScreen()
        }
    }

    fun handleBack(): Boolean {
        // Returns true when the press was handled here; false lets the caller apply its default
        // back behavior.
        return when {
            loginPromptShown && Session.isLinkEnabled() -> {
                loginPromptShown = false
                showLoginLink(enabled = true)
                true
            }
            localAccountRecord.state == LocalAccount.LocalAccountState.PENDING_LOGIN -> {
                // Resetting to INITIAL means that, with no verified account, the next attach
                // starts again from the email prompt.
                localAccountRecord.state = LocalAccount.LocalAccountState.INITIAL
                showPinSetupScreen()
                true
            }
            else -> false
        }
    }

    override fun onEmailEntered(email: String) {
        if (Session.isLinkEnabled()) {
            // The single argument binds to animated, so the link screen is shown without animation
            // and with enabled left false; the email itself is not used.
            showLoginLink(false)
        } else {
            showEmailLogin()
        }
    }

    override fun onEnterManually() {
        showEmailLogin()
    }

    override fun onResendRequested() {
        val hasValidPassword = with(lockScreenSettings.getPassword()) { this != null && !StringUtils.isEmpty(this) }

        if (hasValidPassword){
            view?.finishWithSuccess()
        } else {
            showAccountOptions()
        }
    }

    override fun onPinEntered(pin: String) {
        lockScreenSettings.setPassword(pin)
        view?.finishWithSuccess()
    }

    private fun showPinSetupScreen() {
        view?.showEmailPrompt()
        view?.setStep(1, 3)
    }

    private fun showLoginLink(animated: Boolean = true, enabled: Boolean = false) {
        view?.showLoginLink(animated, enabled)
        view?.setStep(2, 3)
    }

    private fun showEmailLogin() {
        loginPromptShown = true
        view?.showAccessCodeScreen()
        view?.setStep(2, 3)
    }

    private fun showAccountOptions() {
        view?.showPinScreen()
        view?.setStep(3, 3)
    }
}
