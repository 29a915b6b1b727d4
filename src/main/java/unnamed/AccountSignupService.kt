/*
 * Wraps the signup endpoints in RxJava Completables that fail with ApiException when the server
 * answers with a non-success status. Each call reads the auth token, exported public key, device
 * id and locale from the account manager and passes the Response through the shared success
 * checker before any side effect. The side effects store the email, mark the local account as
 * waiting for login, save vault preferences and log the account manager in with the returned token
 * and tracking id. Apart from requestAccessCode's early local changes, nothing runs until the
 * returned Completable is subscribed.
 */
package unnamed

import rx.Completable
import rx.functions.Action0
import okhttp3.OkHttpClient
import rx.functions.Action1
import rx.functions.Func1
import android.os.Build
import com.galtetor.app.App
import com.galtetor.core.endpoints.account.SignupApi
import com.galtetor.core.endpoints.account.SignupApiModels
import retrofit2.Response

/**
 * Handles the signup flow for users: invite code validation, access code requests, login and signup.
 * Moves the local account to PENDING_LOGIN once an access code has been requested.
 */
class AccountSignupService(private val accountManager: AccountManager2 = App.getAccountManager(),
                           client: HttpConfig = App.getHttpConfig()) {
    /**
     * Built once per service from the given client and the account manager's request config, so
     * later changes to that config are not picked up by this instance.
     */
    private val signupApi: SignupApi = SignupApi(client, accountManager.createRequestConfig())

    /**
     * Sends the invite code with the auth token and exported public key; the Completable completes
     * on a 2xx response and errors with ApiException otherwise, and the response body is
     * discarded.
     */
    fun validateInviteCode(code: String): Completable {
        return signupApi.validateInviteCode(code, accountManager.authToken, PublicKeyExporter.export(accountManager.publicKey))
                .map(getSuccessfulChecker())
                .toCompletable()
    }

    fun requestAccessCode(email: String, emailable: Boolean?): Completable {
        // An account that is already verified returns Completable.a() with no request and no local change.
        if (accountManager.hasVerifiedAccount()) {
            return Completable.complete()
        }

        // These local changes run as soon as the method is called, before subscription, so they
        // stay applied even if the request is never subscribed or later fails.
        val localAccount = accountManager.localAccount
        localAccount.setPendingChanges(false)
        accountManager.getSettings().setEmail(email)

        // Setting the account to PENDING_LOGIN happens in doOnNext after the success checker, so
        // it only happens when the server accepted the request; a null emailable is forwarded as
        // is.
        return signupApi.requestAccessCode(
                accountManager.authToken,
                PublicKeyExporter.export(localAccount.getPublicKey()),
                localAccount.getDeviceId(),
                email,
                "com.getkeepsafe.familyvault",
                Build.MODEL,
                accountManager.getLocale().language,
                emailable
        ).map(getSuccessfulChecker())
                .doOnNext(Action1<Any> {
                    // The local account now waits for the access code to be used for login
                    localAccount.setState(LocalAccount.LocalAccountState.PENDING_LOGIN)
                })
                .toCompletable()
    }

    // Throws if the request fails - important!
    fun login(code: String, resume: String? = null): Completable {
        // The order is: check status, let LoginResponseHandler save vault and tutorial
        // preferences, then log in the account manager; the !! on body() turns a successful
        // response with no body into an error of the Completable.
        return signupApi.login(accountManager.authToken, code, resume)
                .map(getSuccessfulChecker())
                .doOnNext(Action1<Any> { LoginResponseHandler(it as Response<SignupApiModels.LoginResponse>) })
                .map(Func1<Any, Unit> {
                    // The result of accountManager.login is mapped to Unit because only completion
                    // or error is exposed.
                    accountManager.login((it as Response<SignupApiModels.LoginResponse>).body()!!.token, it.body()!!.tracking_id)
                })
                .toCompletable()
    }

    /**
     * The email is stored in doOnSubscribe, so it is written again on every subscription, such as
     * a retry, even if the request fails.
     */
    fun signup(email: String,
               inviteCode: String? = null,
               emailable: Boolean = false): Completable {
        return signupApi.signup(
                accountManager.authToken,
                PublicKeyExporter.export(accountManager.publicKey),
                accountManager.localAccount.getDeviceId(),
                email,
                Build.MODEL,
                accountManager.getLocale().language,
                emailable,
                inviteCode
        )
                .doOnSubscribe(Action0 { accountManager.getSettings().setEmail(email) })
                .map(getSuccessfulChecker())
                .doOnNext(Action1<Any> { SignupResponseHandler(it as Response<SignupApiModels.SignupResponse>) })
                .map(Func1<Any, Unit> {
                    // Same as in login: the token and tracking id from the signup response become
                    // the logged-in session.
                    accountManager.login((it as Response<SignupApiModels.SignupResponse>).body()!!.token, it.body()!!.tracking_id)
                })
                .toCompletable()
    }

    /**
     * Saves the active vault only when present, always sets the tutorial flag from first_time, and
     * stores the vault list as a set, so duplicate entries collapse.
     */
    private object LoginResponseHandler : (Response<SignupApiModels.LoginResponse>) -> Unit {
        override fun invoke(response: Response<SignupApiModels.LoginResponse>) {
            if (response.isSuccessful) {
                response.body()!!.vault?.let { ActiveVaultPrefs.setActiveVault(it) }
                ActiveVaultPrefs.setTutorialRequired(response.body()!!.first_time)
                response.body()!!.vaults?.let { SharingPreferences.setAvailableVaults(it.toSet()) }
            }
        }
    }

    /**
     * Same as the login handler but without the tutorial flag, so signup leaves that preference
     * untouched.
     */
    private object SignupResponseHandler : (Response<SignupApiModels.SignupResponse>) -> Unit {
        override fun invoke(response: Response<SignupApiModels.SignupResponse>) {
            if (response.isSuccessful) {
                response.body()!!.vault?.let { ActiveVaultPrefs.setActiveVault(it) }
                response.body()!!.vaults?.let { SharingPreferences.setAvailableVaults(it.toSet()) }
            }
        }
    }
}
