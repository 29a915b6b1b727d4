/*
 * Sends the same collector calls to Firebase Analytics, turning each into a Bundle passed to a
 * FirebaseLogger. Generic event properties are stored as strings with spaces in keys replaced by
 * underscores, for example "album count" becomes "album_count". Signup and login use Firebase's
 * predefined event names with success as text, the installer package and optional error fields.
 * Purchases add a decimal price. create builds the real logger, which sets the Firebase user id
 * only if the account is verified at that moment.
 */
package unnamed

import timber.log.Timber
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.galtetor.app.App
import java.math.BigDecimal

class FirebaseTracker(private val logger: FirebaseTracker.FirebaseLogger) : AnalyticsCollector {

  override val name = KIT_NAME

  companion object {
    const val KIT_NAME = "firebase"

    @JvmStatic
    @JvmOverloads
    fun create(context: Context, accountManager: AccountManager2 = App.getAccountManager()): FirebaseTracker {
      return FirebaseTracker(FirebaseAnalyticsLogger(context, accountManager))
    }
  }

  override fun track(event: AnalyticsEvent, properties: Map<String, Any?>?) {
    val eventName = event.name
    val bundle = Bundle()
    // Every value, numbers included, is stored with putString, and a null value becomes the text
    // "null".
    properties?.forEach { entry ->
      bundle.putString(entry.key.replace(' ', '_'), "${entry.value}")
    }

    logger.logEvent(eventName, bundle)
    Timber.d("%s", LazyString { "Tracked ${event.name} to Firebase" })
  }

  override fun setUserProperty(property: String, value: Any) {
    // Unlike track, the property key is passed unchanged, spaces included, and the value is turned
    // into text.
    logger.setProperty(property, "$value")
  }

  override fun trackSignup(method: String, success: Boolean, error: Int?, errorClass: String?, errorMessage: String?) {
    val bundle = Bundle()
    bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, method)
    bundle.putString("successful", "$success")
    bundle.putString("installer", App.getInstallerPackage())
    // Missing error fields are left out of the bundle rather than sent as empty values.
    error?.let { bundle.putString("error", "$it") }
    errorClass?.let { bundle.putString("error_class", it) }
    errorMessage?.let { bundle.putString("error_message", it) }

    logger.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)
  }

  override fun trackLogin(success: Boolean, error: Int?, errorClass: String?, errorMessage: String?) {
    val bundle = Bundle()
    bundle.putString("successful", "$success")
    bundle.putString("installer", App.getInstallerPackage())
    error?.let { bundle.putString("error", "$it") }
    errorClass?.let { bundle.putString("error_class", it) }
    errorMessage?.let { bundle.putString("error_message", it) }

    logger.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
  }

  override fun trackPurchase(product: Product, success: Boolean, error: Int?, errorMessage: String?) {
    val bundle = Bundle()
    // priceMicros over one million as a double, for example 12_000_000 gives 12.0; the same number
    // goes into both PRICE and VALUE.
    val price = BigDecimal.valueOf(product.priceMicros).divide(BigDecimal.valueOf(1_000_000L)).toDouble()
    bundle.putString(FirebaseAnalytics.Param.CURRENCY, product.currencyCode)
    bundle.putDouble(FirebaseAnalytics.Param.PRICE, price)
    bundle.putDouble(FirebaseAnalytics.Param.VALUE, price)
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.id)
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.name)
    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, if (product.isSubscription) "subscription" else "item")
    bundle.putString("successful", "$success")

    // Unlike the Fabric tracker, the error code is added whenever it is not null, whatever the
    // success flag.
    error?.let { bundle.putString("error", "$it") }
    errorMessage?.let { bundle.putString("error_message", it) }

    logger.logEvent("ecommerce_purchase", bundle)
  }

  interface FirebaseLogger {
    fun logEvent(event: String, bundle: Bundle?)
    fun setProperty(key: String, value: String)
  }

  private class FirebaseAnalyticsLogger(context: Context, accountManager: AccountManager2) : FirebaseLogger {
    /**
     * The user id is set only once, while the logger is being built, so an account verified later
     * gets no id until a new logger is created.
     */
    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context).also {
      if (accountManager.hasVerifiedAccount()) {
        it.setUserId(accountManager.getAccountTrackingId())
      }
    }

    override fun logEvent(eventType: String, bundle: Bundle?) {
      analytics.logEvent(eventType, bundle)
    }

    override fun setProperty(property: String, value: String) {
      analytics.setUserProperty(property, value)
    }
  }
}
