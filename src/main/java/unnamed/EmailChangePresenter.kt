/*
 * Drives the create-account email screen: it validates the address as the user types, signs up
 * through the signup service on an IO thread and handles the outcome on the main thread. On
 * success it updates the primary, media and shared-vault manifests and sets onboarding flags. On
 * failure it maps the API status to a view message. Both outcomes are recorded in analytics
 * through logSignup.
 */
package unnamed

import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.FragmentEvent

import rx.functions.Action0
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import android.util.Patterns
import com.galtetor.app.App
import com.galtetor.core.account.api.ApiException
import com.galtetor.core.endpoints.account.AccountApiStatusCodes

class EmailChangePresenter @JvmOverloads constructor(private val lockScreenSettings: LockSettings = App.getLockPreferences(),
                                                     private val analytics: Analytics = App.getAnalytics(),
                                                     private val accountApiActions: AccountSignupService = AccountSignupService(),
                                                     private val requireInvitation: Boolean = false,
                                                     private val localAccountRecord: LocalAccount = SessionManager.getInstance().accountStore.getOrCreateLocalAccount()) : BaseEmailChangePresenter() {
    override fun attachView(view: EmailChangeView) {
        super.attachView(view)
        view.setTitle(R.string.create_account_title)
        view.setSubtitle(R.string.create_account_email_prompt)
        view.setButtonText(R.string.create_account_button)
        view.setHelperText(lockScreenSettings.password)
    }

    override fun validateEmail(updatedEmail: String, code: String?) {
        // Submit is enabled only for an address matching the platform email pattern and, when an
        // invitation is required, a code that passes isValidUsername.
        var enabled = Patterns.EMAIL_ADDRESS.matcher(updatedEmail).matches()
        if (requireInvitation) {
            enabled = enabled && isValidUsername(code)
        }
        view?.setSubmitEnabled(enabled)
    }

    override fun performChange(lifecycle: LifecycleProvider<FragmentEvent>, email: String, name: String?, code: String?) {
        // When an invitation is required and no name was given, it returns without calling the
        // API.
        if (!requireInvitation || name != null) {
            // Records whether the submitted address equals the prefilled one.
            analytics.track(AnalyticsEvents.enterEmail, "prefill-used" to (email == prefillEmail))
            val submit = accountApiActions.signup(email, code)
                    .subscribeOn(Schedulers.io())
                    .compose(lifecycle.bindToLifecycle<Any>().forCompletable())
                    .observeOn(AndroidSchedulers.mainThread())
            submit.subscribe(Action0 {
                setBusy(false)
                // A null or blank code counts as not invited.
                updateManifests(email, name, code?.isNotBlank() ?: false)
                view?.showSuccess()
                logSignup(code, true)
            }, Action1 { error ->
                Logger.e(error, "%s", LazyString { "Api Error" })
                setBusy(false)
                when {
                    error is ApiException -> when (error.statusCode) {
                        AccountApiStatusCodes.EMAIL_IN_USE -> view?.showEmailInUse()
                        AccountApiStatusCodes.NOT_FOUND -> {
                            if (!code.isNullOrBlank()) {
                                // Clear the invitation code that was not found
                                localAccountRecord.invitationCode = null
                            }
                            // NOT_FOUND is neither EMAIL_IN_USE nor BAD_EMAIL, so showApiError
                            // falls through to the generic change-email message.
                            showApiError(error, email)
                        }
                        else -> showApiError(error, email)
                    }
                    else -> view?.showGenericError()
                }
                // Errors other than ApiException are logged with -2 as their code.
                val errorCode = (error as? ApiException)?.statusCode ?: -2
                logSignup(code, false, errorCode, error)
            })
        }
    }

    private fun logSignup(code: String?, success: Boolean, errorCode: Int? = null, error: Throwable? = null) {
        // Any non-null code, even a blank one, is logged as an invitation signup.
        analytics.trackSignup(
                if (code != null) "invitation" else "email",
                success,
                errorCode,
                error?.javaClass?.simpleName,
                error?.message)
    }

    /**
     * Runs after a successful signup: it tracks the primary manifest, then queues asynchronous
     * updates, and each manifest load only logs its own error without affecting the others or the
     * signup result.
     */
    private fun updateManifests(email: String, name: String?, isInvited: Boolean) {
        AnalyticsLogger.track(App.getAnalytics(), App.getInstance(), App.getManifestRepository().loadManifest(ManifestType.PRIMARY))

        App.getManifestRepository().mediaManifests
                .subscribe(Action1 { manifest ->
                    manifest.performUpdates(10023) {
                        // Adds every special album of the flavor, and only in the invitation flow
                        // copies a non-blank name into the account settings.
                        for (album in flavor.specialAlbums()) {
                            manifest.addSpecialAlbum(album)
                        }
                        if (requireInvitation && !name.isNullOrBlank()) {
                            accountManager.settings.name = name
                        }
                    }
                }, Action1 { Logger.w(it, "%s", LazyString { "Error loading media manifests" }) })
        // Adds the user's tracking id, name and email to the manifest of each available shared
        // vault.
        for (vaultId in SharingPreferences.getAvailableVaults()) {
            App.getManifestRepository().manifestById(vaultId).subscribe(Action1 { manifest ->
                manifest.performUpdates(10025) {
                    VaultUsernameUpdater.addSharedVaultUser(manifest, accountManager.accountTrackingId, name, email)
                }
            }, Action1 { Logger.w(it, "%s", LazyString { "Error loading vault manifest" }) })
        }

        if (!isInvited) {
            // Only users without an invitation get the import tutorial and the docs welcome
            ActivityUtils.setAppInstallNeeded(App.getInstance(), "import-tutorial-needed", true)
            ActivityUtils.setAppInstallNeeded(App.getInstance(), "docs-welcome-needed", flavor.hasDocsCamera())
        }
    }
}
