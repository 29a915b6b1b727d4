/*
 * Contract that each analytics backend implements. AnalyticsHub uses name to route events, and the
 * defaulted parameters let callers pass only the outcome of a signup, login or purchase.
 */
package unnamed

interface AnalyticsCollector {
    fun track(event: AnalyticsEvent, properties: Map<String, Any?>?)
    /** Sets the user property associated with the current user */
    fun setUserProperty(property: String, value: Any)
    fun trackSignup(method: String, successful: Boolean, error: Int? = null, userId: String? = null, errorMessage: String? = null)
    fun trackLogin(successful: Boolean, error: Int? = null, userId: String? = null, errorMessage: String? = null)
    fun trackPurchase(product: Product, successful: Boolean = true, error: Int? = null, errorMessage: String? = null)
    val name: String
}
