/*
 * Sends analytics to Fabric Answers through a FabricLogger, so a different logger can be passed in
 * place of the real Answers one. Generic events become CustomEvents whose attribute keys and text
 * values pass through StringUtils.truncate with a limit of 100, while signup, login and purchase
 * use Answers' built-in event types with the installer package and optional error attributes. User
 * properties are ignored.
 */
package unnamed

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.LoginEvent
import com.crashlytics.android.answers.PurchaseEvent
import com.crashlytics.android.answers.SignUpEvent
import com.galtetor.app.App
import java.math.BigDecimal
import java.util.Currency

class FabricTracker(private val logger: FabricLogger) : AnalyticsCollector {
  override val name = kitName

  companion object {
    val kitName = "fabric"

    /**
     * Wires the tracker to the real Answers singleton.
     */
    @JvmStatic
    fun createInstance() = FabricTracker(FabricAnswersLogger())
  }

  override fun track(event: AnalyticsEvent, properties: Map<String, Any?>?) {
    val fabricEvent = CustomEvent(event.name)
    // A value is kept as a number only when the event is flagged numericalMetric and the value is
    // a Number; everything else is turned into text, so a null value becomes "null".
    properties?.forEach { entry ->
      if (event.numericalMetric && entry.value is Number)
        fabricEvent.putCustomAttribute(StringUtils.truncate(entry.key, 100), entry.value as Number)
      else
        fabricEvent.putCustomAttribute(StringUtils.truncate(entry.key, 100), StringUtils.truncate("${entry.value}", 100))
    }

    logger.logCustom(fabricEvent)
    // LazyString defers building the message until the logger actually formats it.
    Logger.d("%s", LazyString { "Tracked ${event.name} to Fabric" })
  }

  /**
   * Left empty, so user properties reach only other collectors, not Fabric.
   */
  override fun setUserProperty(property: String, value: Any) {
  }

  /**
   * Each of error, errorClass and errorMessage is added only when not null.
   */
  override fun trackSignup(method: String, success: Boolean, error: Int?, errorClass: String?, errorMessage: String?) {
    val event = SignUpEvent()
        .putMethod(method)
        .putSuccess(success)
        .putCustomAttribute("installer", App.getInstallerPackage())
    error?.let { event.putCustomAttribute("error", it) }
    errorClass?.let { event.putCustomAttribute("error-class", it) }
    errorMessage?.let { event.putCustomAttribute("error-message", it) }
    logger.logSignUp(event)
  }

  override fun trackLogin(success: Boolean, error: Int?, errorClass: String?, errorMessage: String?) {
    // The method is fixed to "email" because this signature takes no method argument.
    val event = LoginEvent()
        .putMethod("email")
        .putSuccess(success)
        .putCustomAttribute("installer", App.getInstallerPackage())
    error?.let { event.putCustomAttribute("error", it) }
    errorClass?.let { event.putCustomAttribute("error-class", it) }
    errorMessage?.let { event.putCustomAttribute("error-message", it) }
    logger.logLogin(event)
  }

  override fun trackPurchase(product: Product, success: Boolean, error: Int?, errorMessage: String?) {
    // priceMicros is divided by one million, for example 4_990_000 gives 4.99;
    // Currency.getInstance throws IllegalArgumentException for an unknown currency code.
    val event = PurchaseEvent()
        .putItemPrice(BigDecimal.valueOf(product.priceMicros).divide(BigDecimal.valueOf(1_000_000L)))
        .putCurrency(Currency.getInstance(product.currencyCode))
        .putItemId(product.id)
        .putItemName(product.name)
        .putItemType(if (product.isSubscription) "subscription" else "item")
        .putSuccess(success)

    // The error code is attached only to failed purchases, even if a code is passed for a
    // successful one.
    if (error != null && !success) {
      event.putCustomAttribute("error", error)
    }

    logger.logPurchase(event)
  }

  interface FabricLogger {
    fun logPurchase(event: PurchaseEvent?)
    fun logCustom(event: CustomEvent)
    fun logSignUp(event: SignUpEvent?)
    fun logLogin(event: LoginEvent?)
  }

  private class FabricAnswersLogger : FabricLogger {
    /**
     * The Answers instance is looked up once, when the logger is created.
     */
    private val answers: Answers = Answers.getInstance()

    override fun logPurchase(event: PurchaseEvent?) {
      answers.logPurchase(event)
    }

    override fun logCustom(event: CustomEvent) {
      answers.logCustom(event)
    }

    override fun logLogin(event: LoginEvent?) {
      answers.logLogin(event)
    }

    override fun logSignUp(event: SignUpEvent?) {
      answers.logSignUp(event)
    }
  }

}
