/*
 * The presenter handles sign-in for the email form. On attach it sets the title, subtitle and
 * button text, and fills in the account email if there is one. Submit is enabled only when the
 * text matches Patterns.EMAIL_ADDRESS. performChange logs an analytics event, then requests an
 * access code on the io scheduler, bound to the fragment lifecycle, with results observed on the
 * main thread. Success clears busy and calls showSuccess. An ApiException is routed to
 * showApiError; any other error gets the generic error.
 */
package unnamed

import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.FragmentEvent

import rx.functions.Action0
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber
import rx.functions.Action1
import android.util.Patterns

import com.galtetor.app.App
import com.galtetor.core.account.api.ApiException

class SignInPresenter(
    private val analytics: AnalyticsHub = App.getAnalytics(),
    private val accountApiActions: AccountSignupService = AccountSignupService()
) : BaseEmailChangePresenter() {

    override fun attachView(view: EmailChangeView) {
        super.attachView(view)
        view.setTitle(R.string.signin_title)
        view.setSubtitle(R.string.signin_instructions)
        view.setButtonText(R.string.signin_submit)
        val possibleEmail = accountManager.accountEmail
        if (!possibleEmail.isNullOrBlank()) {
            view.setEmail(possibleEmail)
        }
    }

    override fun validateEmail(updatedEmail: String, username: String?) {
        // The username is ignored here; only the email decides whether submit is enabled.
        val validEmail = Patterns.EMAIL_ADDRESS.matcher(updatedEmail).matches()
        view?.setSubmitEnabled(validEmail)
    }

    override fun performChange(lifecycle: LifecycleProvider<FragmentEvent>, email: String, username: String?,
                               oldEmail: String?) {
        // track is either true or null, never false; for analytics a null is reported as false,
        // while requestAccessCode receives the null itself.
        val track = if (Session.isLinkEnabled()) true else null
        analytics.track(AnalyticsEvents.enterEmailToLogin,
                "prefill-used" to (email == prefillEmail),
                "type" to (track ?: false))

        // bindToLifecycle ties the request to the fragment, so its callbacks are tied to the
        // fragment's lifecycle events.
        accountApiActions.requestAccessCode(email, track).subscribeOn(
                Schedulers.io()).compose(lifecycle.bindToLifecycle<Any>().forCompletable()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action0 //success
        {
            public override fun call() {
                // The login-link experiment's start is tracked only once the request succeeds.
                Session.trackStart()
                setBusy(false)
                view?.showSuccess()
            }
        }, object : Action1<Throwable> {
            //error
            override fun call(error: Throwable) {
                Timber.e(error, "%s", LazyString { "Api Error" })
                setBusy(false)
                // Only an ApiException carries detail for showApiError, together with the email
                // that was submitted.
                if (error is ApiException) {
                    showApiError(error, email)
                } else {
                    view?.showGenericError()
                }
            }
        })
    }

}
