/*
 * Validates a sharing invitation code with the signup endpoint. On success it turns sharing on and
 * adjusts hint and tutorial flags, then calls success. The request runs on the io scheduler and
 * its result is handled on the main thread, so success and failure are invoked there. An
 * unsuccessful response and a request error both end in failure, when one was given, but only the
 * unsuccessful response is tracked as an expired code.
 */
package unnamed

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber
import com.galtetor.app.App
import com.galtetor.app.main.view.MainActivity
import com.galtetor.core.endpoints.account.SignupApi

object InviteHandler {
    fun handleSharingInvite(invitationCode: String, success: () -> Unit, failure: (() -> Unit)? = null) {
        Timber.d("%s", LazyString { "Received invitation code " + invitationCode })

        val accountManager = App.getAccountManager()
        // The auth token is passed both to the request signer and to validateInviteCode as the
        // application id.
        val applicationId = accountManager.authToken
        val api = SignupApi(signer = RequestSigner(applicationId, accountManager.privateKey))
        val publicKeyBytes = PublicKeyExporter.export(accountManager.localAccount.publicKey)
        api.validateInviteCode(invitationCode, applicationId, publicKeyBytes)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    Timber.d("%s", LazyString { "Validated code " + invitationCode })
                    SharingPreferences.setSharingEnabled(true)
                    SharingPreferences.setSharingAlbumHintDismissed(true)
                    SharingPreferences.setSharingTabHintDismissed(true)
                    // The countdown is set to 2 only when no gallery hint value exists yet, so an
                    // existing value is left alone.
                    if (!SharingPreferences.isSharingGalleryHintSet()) {
                        SharingPreferences.setSharingGalleryHintCountdown(2)
                    }

                    // Without a verified account, the private album and tab hints are reset so
                    // they show again.
                    if (!accountManager.hasVerifiedAccount()) {
                        SharingPreferences.setPrivateAlbumHintDismissed(false)
                        SharingPreferences.setPrivateTabHintDismissed(false)
                    }

                    ActivityUtils.setAppInstallNeeded(
                        App.getInstance(),
                        MainActivity.importTutorialNeededFlag, false
                    )
                    // Clears the tutorial flag under MainActivity's key and also under the literal
                    // key "import-tutorial-needed".
                    ActivityUtils.setAppInstallNeeded(App.getInstance(), "import-tutorial-needed", false)

                    // Let analytics know user's status
                    val analytics = App.getAnalytics()
                    analytics.track(AnalyticsEvents.sharingGlobalEnabled, "invited" to true)
                    // Analytics receives only a hash of the code, not the code itself.
                    analytics.track(AnalyticsEvents.sharingAttributionInvited, "hash" to hashInviteCode(invitationCode))
                    success()
                } else {
                    Timber.d("%s", LazyString { "Code is not valid: " + invitationCode })
                    App.getAnalytics().track(AnalyticsEvents.sharingAttributionCodeExpired)
                    failure?.invoke()
                }
            }) { error ->
                Timber.e(error, "%s", LazyString { "Couldn't validate invitation code!" })
                // A request error calls failure without tracking any analytics event.
                failure?.invoke()
            }
    }

    fun hashInviteCode(inviteCode: String): String {
        // Lower-cases the code, then keeps the first 10 hex characters of its SHA-1, so "ABC" and
        // "abc" give the same value.
        return Digests.sha1Hex(inviteCode.toLowerCase().toByteArray()).take(10)
    }
}
