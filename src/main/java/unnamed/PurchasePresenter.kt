/*
 * Drives a purchase screen. On each resume it shows the annual product. buy records analytics and
 * starts the cashier flow with this presenter as the listener. A success is sent to paymentManager
 * for server checks. Errors are sorted by code into analytics, logging, a dialog or a lookup of
 * stored purchase states. Both paths end in handleVerification, which updates analytics, the
 * account record, the view on the main thread and attribution revenue. The activity must pass its
 * results to handleActivityResult, and onDestroy frees the cashier.
 */
package unnamed

import android.content.Intent
import com.galtetor.app.App
import com.galtetor.app.R
import com.galtetor.core.endpoints.payments.PaymentManager
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import rx.schedulers.Schedulers
import unnamed.PremiumFeatureAdapter.FeatureClickListener

/**
 * Defaults pull shared instances from App; requestCode defaults to AppInstallPrefs.getCount and is
 * reported as the session count in every tracking map.
 */
open class PurchasePresenter(private val activity: LockScreenActivity,
                                      private val view: PurchaseView,
                                      source: String,
                                      events: EventSet,
                                      private val paymentManager: PaymentManager = App.getPaymentManager(),
                                      private val cashier: Cashier = App.getInstance().createPaymentClient(activity),
                                      protected val accountRecord: AccountSubscription = App.getAccountRecord(),
                                      protected val accountManager: AccountManager2 = App.getAccountManager(),
                                      analytics: AnalyticsHub = App.getAnalytics(),
                                      private val adjust: AttributionTracker = AttributionTracker.getDefaultInstance(),
                                      private val requestCode: Int = AppInstallPrefs.getCount(activity)) : AnalyticsPresenter(source, events, analytics), PurchaseListener, FeatureClickListener {

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the product is shown again each time the screen returns.
        loadAnnualSubscription()
    }

    override fun onDestroy() {
        super.onDestroy()
        cashier.dispose()
    }

    override fun onFeatureSelected(benefit: PremiumFeature) {
        trackFeature(benefit.trackKey)
        view.showBenefit(benefit)
    }

    /**
     * Passes all three arguments to the cashier unchanged, so pending purchase results reach it.
     */
    fun handleActivityResult(resultCode: Int, data: Int, intent: Intent?) = cashier.onActivityResult(resultCode, data, intent)

    /**
     * Buy requested product for current account
     */
    fun buy(productInfo: ProductDetails, listener: PurchaseListener = this) {
        val currentExperiment = PricingExperiment.instance
        val currentEventSet = events
        // With alternate plans active, one extra buy event is tracked, chosen by the identity
        // (===) of this presenter's event set. noAdsEvents adds the upsell event,
        // upsellTrackedEvents adds the downgrade event, and any other set adds nothing.
        if (currentExperiment.usesAltPlans()) {
            if (currentEventSet === PremiumTrackingKeys.noAdsEvents) {
                track(currentExperiment.upsellEvents.buyEvent, productInfo.details)
            } else if (currentEventSet === PremiumTrackingKeys.upsellTrackedEvents) {
                track(currentExperiment.downgradeEvents.buyEvent, productInfo.details)
            }
        }
        // Always tracked, after any experiment event and before the purchase starts.
        track(events.buyEvent, productInfo.details)
        track(AnalyticsEvents.transactionStarted, productInfo.details)
        // The listener defaults to this presenter; passing another one skips this class's
        // verification and error handling.
        cashier.purchase(activity, productInfo.details, null, listener)
    }

    /**
     * Verify new purchase with the server
     */
    override fun onPurchase(purchase: Purchase) {
        // Called on both success and error, so the lock request is cleared either way.
        LockScreenActivity.clearLockRequest(true)
        analytics.track(AnalyticsEvents.transactionCompleted, getTrackParams(purchase.product()))
        accountRecord.isPromoted = true
        if (purchase !is InAppBillingPurchase) {
            throw IllegalStateException("Purchase not from Google Play! " + purchase.product().vendorId())
        } else {
            AppInstallPrefs.setBoolean(App.getInstance(), "ad-questionnaire-needed", false)
            view.setLoading(true)
            // The result arrives on the io thread, so handleVerification may block there for up to
            // 5 seconds without holding up the UI.
            paymentManager.verifyPurchase(purchase).observeOn(Schedulers.io()).subscribe { state ->
                handleVerification(purchase.product(), state, purchase.token())
            }
        }
    }

    override fun onPurchaseError(product: Product, error: BillingError) {
        LockScreenActivity.clearLockRequest(true)
        val errorParams = getTrackParams(product)
        errorParams["error-code"] = error.code
        errorParams["vendor-error-code"] = error.vendorCode
        errorParams["vendor"] = product.vendorId()

        // Code 3 is tracked as already owned and only checked. Code 1 is logged as cancelled with
        // no dialog. Code 0 shows an error dialog and runs no check. Codes 2, 5 and any other code
        // run the check and log a reason such as vendor-failure-5-7 for code 5 and vendor code 7.
        when (error.code) {
            3 -> {
                analytics.track(AnalyticsEvents.transactionAlreadyOwned, errorParams)
                verifyPurchase(product)
            }
            1 -> {
                analytics.track(AnalyticsEvents.transactionCancelled, errorParams)
                logPurchase(product, false, "vendor-user-cancel")
            }
            0 -> {
                analytics.track(AnalyticsEvents.transactionFailed, errorParams)
                logPurchase(product, false, "vendor-unavailable")
                view.showMessageDismissable(R.string.dialog_error_title, R.string.universal_error_message, false)
            }
            2, 5 -> {
                analytics.track(AnalyticsEvents.transactionFailed, errorParams)
                verifyPurchase(product)
                logPurchase(product, false, "vendor-failure-${error.code}-${error.vendorCode}")
            }
            else -> {
                analytics.track(AnalyticsEvents.transactionFailed, errorParams)
                verifyPurchase(product)
                logPurchase(product, false, "vendor-failure-${error.code}-${error.vendorCode}")
            }
        }
    }

    /**
     * Empty hook for subclasses.
     */
    open fun onDismiss() {
    }

    open fun showProgress() {
        view.setProgressVisible(true)
    }

    /**
     * Subclasses can override this to show a different product; it runs on every resume.
     */
    protected open fun loadAnnualSubscription() {
        view.showProduct(ProductDetails.getAnnualProduct())
    }

    /**
     * The SKU is added only for a non-null product, and the session count is always added. Callers
     * add more keys to the map this returns.
     */
    override fun getTrackParams(product: Product?): MutableMap<String, Any> {
        val params = super.getTrackParams(product)
        product?.run { params.put(PremiumTrackingKeys.SKU_KEY, product.sku()) }
        params.put(PremiumTrackingKeys.SESSION_COUNT_KEY, requestCode)
        return params
    }

    /**
     * Log product purchase state
     */
    private fun logPurchase(product: Product, successful: Boolean = true, reason: String? = null) {
        // Any analytics exception is logged and swallowed, so logging never breaks the purchase
        // flow.
        try {
            analytics.trackPurchase(product, successful, errorMessage = reason)
        } catch (e: Exception) {
            Logger.e(e, "%s", LazyString { "Couldn't log purchase properly" })
        }
    }

    private fun trackFeature(feature: String) {
        analytics.track(AnalyticsEvents.productDetailViewFeature, "feature", feature)
    }

    /**
     * Attempt to verify a purchased product. Used when the purchase flow reports an error,
     * including when the user already owns the product.
     */
    private fun verifyPurchase(product: Product) {
        // Tracked before the lookup, so each error-driven check records a restore start even when
        // nothing is found.
        analytics.track(AnalyticsEvents.transactionRestoreStart)
        view.setLoading(true)
        // Fallback state with blank order id and token. It is used when no matching SKU arrives
        // before the stream completes, or when the stream errors. It leads to the
        // needs-verification dialog and no attribution event.
        val lastState = PurchaseState("", product.sku(), VerificationState.NEEDS_VERIFICATION, "")
        // Takes only the first purchase state whose SKU matches, on the io thread, bound through
        // bindTo to the view's lifecycle observable.
        ObservableSubscriptions.bindTo(paymentManager.getPurchaseStates(cashier), view.observeLifecycle())
                .observeOn(Schedulers.io())
                .firstOrDefault(lastState) { it.sku == product.sku() }
                .onErrorReturn { lastState }
                .subscribe { state ->
            if (state.verificationState == VerificationState.VALID) {
                App.getAnalytics().track(AnalyticsEvents.transactionRestored)
            } else {
                App.getAnalytics().track(AnalyticsEvents.transactionNotRestored)
            }
            // The state's order id is passed so a valid restore can still report revenue.
            handleVerification(product, state.verificationState, state.orderId)
        }
    }

    private fun handleVerification(product: Product, state: VerificationState, orderId: String?) {
        // Every state is tracked with its name before any branch runs.
        val params = getTrackParams(product)
        params.put("state", state.name)
        analytics.track(AnalyticsEvents.transactionVerification, params)
        when (state) {
            VerificationState.VALID -> {
                try {
                    // Waits up to 5 seconds for the account store to sync before the view
                    // refreshes; an interrupt is ignored and the flow continues.
                    AccountManifestManager.getInstance().accountStore.awaitSync(5L, TimeUnit.SECONDS)
                } catch (ignore: InterruptedException) {
                }
                analytics.setUserProperty(TrackingKey.PREMIUM, true)
                // Callers deliver on the io thread, so view updates are posted to the main thread.
                AppExecutors.runOnMain {
                    view.setLoading(false)
                    view.refresh()
                }
                logPurchase(product)
                // Attribution is sent only with a real order id; the blank fallback from
                // verifyPurchase skips it.
                if (!orderId.isNullOrBlank()) {
                    // The price is divided by 1,000,000 with HALF_EVEN rounding and sent with the
                    // product currency.
                    val price = BigDecimal.valueOf(product.price()).divide(BigDecimal.valueOf(1000000L), RoundingMode.HALF_EVEN)
                            .toDouble()
                    val event = AttributionEvent("ADJUST_EVENT_TOKEN")
                    event.setRevenue(price, product.currency())
                    event.setOrderId(orderId)
                    adjust.trackEvent(event)
                }
            }
            VerificationState.INVALID, VerificationState.MALFORMED -> {
                // The promoted flag is cleared only if the account currently reports premium.
                if (accountRecord.isPremium) {
                    accountRecord.isPromoted = false
                }
                AppExecutors.runOnMain {
                    view.setLoading(false)
                    view.showMessageDismissable(R.string.dialog_error_title, R.string.billing_not_verified, false)
                }
                logPurchase(product, false, "verification-invalid")
            }
            // Unlike the other branches, the failure is logged inside the main-thread block.
            VerificationState.NEEDS_VERIFICATION -> {
                AppExecutors.runOnMain {
                    view.setLoading(false)
                    view.showMessageDismissable(R.string.dialog_error_title, R.string.billing_not_verified, false)
                    logPurchase(product, false, "verification-needs-verification")
                }
            }
            else -> {
            }
        }
    }

}
