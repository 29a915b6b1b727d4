/*
 * Shared logic for an email-entry screen. Attaching clears any error and prefills the device
 * account email. submit puts the view in a busy state and hands off to the subclass's
 * performChange, and showApiError maps API status codes to messages. Subclasses must call
 * setBusy(false) themselves when their request ends.
 */
package unnamed

import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.FragmentEvent

import com.galtetor.app.App
import com.galtetor.core.account.api.ApiException
import com.galtetor.core.endpoints.account.AccountApiStatusCodes

abstract class BaseEmailChangePresenter @JvmOverloads constructor(protected val accountManager: AccountManager2 = App.getAccountManager()) : Presenter<EmailChangeView>() {
    /**
     * Holds the device account email read at attach time, so subclasses can tell whether the user
     * kept the prefilled value.
     */
    protected var prefillEmail: String? = null
        private set

    override fun attachView(view: EmailChangeView) {
        super.attachView(view)
        view.showError(null)
        prefillEmail = SystemUtils.getAccountEmail(App.getInstance())
        if (!prefillEmail.isNullOrBlank()) {
            view.setEmail(prefillEmail!!)
        }
    }

    /**
     * Does nothing while no view is attached; oldEmail is forwarded in the code position of
     * performChange.
     */
    fun submit(email: String, name: String? = null, oldEmail: String? = null) {
        view?.let { v ->
            setBusy(true)
            v.showError(null)
            performChange(v.getLifecycleProvider(), email, name, oldEmail)
        }
    }

    protected fun setBusy(busy: Boolean) {
        view?.setLoading(busy)
        view?.setSubmitEnabled(!busy)
    }

    protected fun showApiError(e: ApiException, email: String) {
        val code = e.statusCode
        if (code == AccountApiStatusCodes.EMAIL_IN_USE) {
            view?.showError(R.string.create_account_email_used, email)
        } else if (code == AccountApiStatusCodes.BAD_EMAIL) {
            view?.showError(R.string.create_account_email_invalid)
        } else {
            view?.showError(R.string.change_email_error)
        }
    }

    abstract fun validateEmail(email : String, code: String?)
    protected abstract fun performChange(lifecycle: LifecycleProvider<FragmentEvent>, email: String, name: String?, code: String?)
}
