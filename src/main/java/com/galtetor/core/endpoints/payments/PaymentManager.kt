/*
 * Verifies in-app billing purchases with a server and caches one verification result per SKU, both
 * in memory and in shared preferences. Construction loads the cached results; getPurchaseStates
 * fetches a Cashier's inventory, then on an io thread verifies each InAppBillingPurchase in turn
 * and emits a PurchaseState for each. verifyPurchase returns a cached state when the receipt hash
 * still matches and the state needs no recheck; otherwise it asks the verifier and stores the
 * mapped result. Reads and writes of verificationStates inside this class lock on that map.
 */
package com.galtetor.core.endpoints.payments

import android.content.Context
import android.content.SharedPreferences
import com.galtetor.app.App
import retrofit2.Response
import rx.Observable
import rx.Single
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers
import unnamed.AccountManager2
import unnamed.AnalyticsEvents
import unnamed.AnalyticsHub
import unnamed.BillingError
import unnamed.Cashier
import unnamed.InAppBillingPurchase
import unnamed.Inventory
import unnamed.InventoryListener
import unnamed.JsonSupport
import unnamed.LazyString
import unnamed.Logger
import unnamed.PaymentVerifier
import unnamed.PurchaseState
import unnamed.VerificationState

/**
 * The default arguments are fetched from App, so the no-argument constructor needs App to be set
 * up first.
 */
open class PaymentManager(private val preferences: SharedPreferences = App.getInstance().getSharedPreferences("com.brivelor.safe.purchase_states", Context.MODE_PRIVATE),
                          private val paymentApi: PaymentVerifier = PaymentVerifier(),
                          private val accountManager: AccountManager2 = App.getAccountManager(),
                          private val analytics: AnalyticsHub = App.getAnalytics()) {

    class InventoryException(error: BillingError) : Exception("Encountered error ${error.code}:${error.vendorCode} while obtaining inventory")
    /**
     * Keyed by SKU, so a later purchase of the same SKU replaces the earlier entry.
     */
    private val verificationStates = HashMap<String, PurchaseState>()

    init {
        /**
         * Runs during construction so cached results exist before the first verifyPurchase call.
         */
        loadStoredStates()
    }

    private fun loadInventory(cashier: Cashier): Single<Inventory> {
        // Turns the callback listener into a Single: success emits the inventory once, and failure
        // is tracked in analytics and then signalled as an InventoryException.
        return Single.fromEmitter<Inventory> { emitter ->
            cashier.getInventory(object : InventoryListener {
                override fun success(inventory: Inventory) {
                    emitter.onSuccess(inventory)
                }

                override fun failure(error: BillingError) {
                    analytics.track(AnalyticsEvents.purchaseQueryFailure, "code" to error.code, "vendor-code" to error.vendorCode,
                            "vendor" to cashier.vendorId())
                    emitter.onError(InventoryException(error))
                }
            })
        }
    }

    fun getPurchaseStates(cashier: Cashier): Observable<PurchaseState> {
        // observeOn moves the flatMap onto the io scheduler, so the blocking verification calls
        // below don't run on the thread that delivered the inventory.
        return loadInventory(cashier)
                .observeOn(Schedulers.io())
                .flatMapObservable(Func1 { inventory: Inventory ->
                    Logger.log("%s", LazyString { "Got inventory with " + inventory.purchases().size })
                    val states = ArrayList<PurchaseState>()
                    for (purchase in inventory.purchases()) {
                        // Any other purchase type is skipped and yields no state.
                        if (purchase is InAppBillingPurchase) {
                            val purchaseToken = purchase.orderId()
                            val sku = purchase.product().sku()
                            // Blocks until each verification finishes, so purchases are checked
                            // one after another. Server errors become NEEDS_VERIFICATION through
                            // onErrorReturn and don't fail the stream.
                            val verificationState = verifyPurchase(purchase).toBlocking().value()
                            val receiptHash = PurchaseState.hashReceipt(purchase.purchaseData())
                            states.add(PurchaseState(purchaseToken, sku, verificationState, receiptHash))
                        }
                    }
                    // Nothing is emitted until every purchase has been verified.
                    Observable.from(states)
                })
    }

    fun getVerificationStates(): Map<String, PurchaseState> {
        // Returns the backing map itself, without taking the lock.
        return verificationStates
    }

    fun verifyPurchase(purchase: InAppBillingPurchase): Single<VerificationState> {
        var storedVerificationState = VerificationState.NEEDS_VERIFICATION

        synchronized(verificationStates) {
            val state = verificationStates[purchase.product().sku()]
            val distributedReceiptHash = state?.receiptHash
            val currentReceiptHash = PurchaseState.hashReceipt(purchase.purchaseData())
            // With no stored entry the stored hash is null, so a new purchase takes this branch
            // whenever its current hash is non-null.
            if (distributedReceiptHash != currentReceiptHash) {
                Logger.log("%s", LazyString { "Received a different receipt than the one stored, validating..." })
                storedVerificationState = VerificationState.NEEDS_VERIFICATION
            } else if (state != null) {
                storedVerificationState = state.verificationState ?: VerificationState.NEEDS_VERIFICATION
            }
        }

        // Only a cached MALFORMED result, or a cached VALID result on a premium account, skips the
        // server. For example, a cached VALID result on a non-premium account is verified again.
        if (storedVerificationState == VerificationState.NEEDS_VERIFICATION || storedVerificationState == VerificationState.INVALID ||
                (storedVerificationState == VerificationState.VALID && !accountManager.isPremium)) {
            return paymentApi.verifyPurchase(purchase)
                    .toSingle()
                    .map(Func1 { response: Response<Void> ->
                        Logger.log("%s", LazyString { "Received code ${response.code()} from server" })
                        // Rechecks of a purchase cached as INVALID are not tracked.
                        if (storedVerificationState == VerificationState.NEEDS_VERIFICATION || storedVerificationState == VerificationState.VALID) {
                            analytics.track(AnalyticsEvents.sysTransaction, "code" to response.code())
                        }
                        // Codes map as follows: 200 gives VALID, 400 gives INVALID, and 409 or 422
                        // give MALFORMED. Every other code, 401 and 450 included, stays
                        // NEEDS_VERIFICATION, so the next call asks the server again.
                        when (response.code()) {
                            200 -> {
                                VerificationState.VALID
                            }
                            400 -> {
                                VerificationState.INVALID
                            }
                            422, 409 -> {
                                VerificationState.MALFORMED
                            }
                            401, 450 -> {
                                VerificationState.NEEDS_VERIFICATION
                            }
                            else -> {
                                VerificationState.NEEDS_VERIFICATION
                            }
                        }
                    })
                    .onErrorReturn(Func1<Throwable, VerificationState> { VerificationState.NEEDS_VERIFICATION })
                    .doOnSuccess(Action1<VerificationState> { storePurchaseState(purchase, PurchaseState(purchase.orderId(), purchase.product().sku(), it,
                            PurchaseState.hashReceipt(purchase.purchaseData()))) })
        }
        // The cached path writes nothing.
        return Single.just(storedVerificationState)
    }

    private fun storePurchaseState(purchase: InAppBillingPurchase, verification: PurchaseState) {
        synchronized(verificationStates) {
            Logger.log("%s", LazyString { "Storing purchase verificationState: ${purchase.product().sku()} -> $verification" })
            val sku = purchase.product().sku()
            verificationStates[sku] = verification
            val edit = preferences.edit()
            edit.putString(sku, JsonSupport.getGson().toJson(verification))
            // apply writes to disk in the background, while the in-memory map is already updated.
            edit.apply()
        }
    }

    private fun loadStoredStates() {
        synchronized(verificationStates) {
            for ((key, value1) in preferences.all) {
                val value = value1
                // Entries that aren't strings are ignored; each string is read as PurchaseState
                // JSON under its SKU key.
                if (value is String) {
                    verificationStates[key] = JsonSupport.getGson().fromJson(value, PurchaseState::class.java)
                }
            }
        }
    }
}
