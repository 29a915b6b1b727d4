/*
 * Runs the access-code login screen. Input length gates submit, and the code goes to
 * AccountSignupService on the io scheduler with a 30-second timeout. Results come back on the main
 * thread as loading, error or navigation updates on LoginView2. Each finished attempt is reported
 * to analytics. A separate path asks for an access-code recovery email to the stored default
 * address.
 */
package unnamed

import rx.android.schedulers.AndroidSchedulers
import rx.Subscription
import rx.schedulers.Schedulers

import com.galtetor.app.App
import com.galtetor.core.account.api.ApiException
import com.galtetor.core.security.KeyManager
import java.util.concurrent.TimeUnit

open class LoginPresenter(
    private val initialAccessCode: String? = null,
    private val analytics: AnalyticsHub = App.getAnalytics(),
    private val accountApi: AccountSignupService = AccountSignupService(),
    private val accountLogManifest: UserLogStore = AccountManifestManager.getInstance().accountStore
) : Presenter<LoginView2>() {

    /**
     * Set while a login request is in flight so login() starts no duplicate; only the error
     * handler clears it.
     */
    private var pendingLogin: Subscription? = null

    override fun attachView(view: LoginView2) {
        super.attachView(view)
        view.setErrorCode(null)
        view.setAccessCode(initialAccessCode ?: "")
    }

    open fun login(accessCode: String) {
        view?.setLoading(true)
        view?.setInputEnabled(false)
        if (pendingLogin == null) {
            analytics.track(AnalyticsEvents.verifyAccessCode)
            pendingLogin = accountApi.login(accessCode)
                .subscribeOn(Schedulers.io())
                .timeout(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.log("%s", LazyString { "Login complete" })
                    Session.trackEnd()
                    syncAfterLogin()
                    logLogin(true)
                }) { e ->
                    pendingLogin = null
                    view?.setLoading(false)
                    view?.setInputEnabled(true)

                    // Analytics codes are -1 when authentication is required, the ApiException's
                    // own code, and -2 for anything else, such as the timeout.
                    if (e is KeyManager.KeyReader.AuthenticationRequiredException) {
                        view?.showAuthenticationRequired()
                        logLogin(false, -1, e)
                    } else if (e is ApiException) {
                        view?.setErrorCode(e.code)
                        logLogin(false, e.code, e)
                    } else {
                        view?.showGenericError()
                        logLogin(false, -2, e)
                    }
                }
        }
    }

    /**
     * The shared-vault sync runs on the io scheduler with errors only logged, and navigateToNext()
     * does not wait for it.
     */
    fun syncAfterLogin() {
        AnalyticsLogger.track(App.getAnalytics(), App.getInstance(), App.getManifestRepository().loadManifest(ManifestType.PRIMARY))
        App.getManifestRepository().sharedVaultManifests(App.getInstance())
            .subscribeOn(Schedulers.io())
            .subscribe({ manifest ->
                manifest.sync()
            }, { e ->
                Logger.log("%s", LazyString { "Shared vault sync failed: ${e.message}" })
            })
        view?.navigateToNext()
    }

    fun sendRecoveryEmail() {
        view?.setRecoveryLoading(true)
        view?.setSubmitEnabled(false)

        analytics.track(AnalyticsEvents.requestAccessCodeReset)

        // The recovery request is sent only when the view supplies a lifecycle, and it is bound to
        // that lifecycle.
        view?.observeLifecycle()?.let { lifecycle ->
            accountApi.requestAccessCode(accountLogManifest.orCreateSettings.defaultEmail, if (Session.isLinkEnabled()) true else null)
                .subscribeOn(Schedulers.io())
                .compose(lifecycle.bindToLifecycle<Any>().forCompletable())
                .timeout(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.setRecoveryLoading(false)
                    view?.setSubmitEnabled(true)
                    view?.setRecoverySent(true)
                }, {
                    // Failures, timeouts included, restore the same controls as success but report
                    // the email as not sent.
                    view?.setRecoveryLoading(false)
                    view?.setSubmitEnabled(true)
                    view?.setRecoverySent(false)
                })
        }
    }

    /**
     * Exactly four characters enable submit: "1234" enables it, while "123" and "12345" do not.
     */
    fun onAccessCodeChanged(newAccessCode: String) {
        view?.setSubmitEnabled(newAccessCode.length == 4)
    }

    /**
     * Success sends null error fields; failures add the exception's simple class name and message.
     */
    private fun logLogin(
        success: Boolean,
        errorCode: Int? = null,
        error: Throwable? = null
    ) {
        analytics.trackLogin(success, errorCode, error?.javaClass?.simpleName, error?.message)
    }
}
