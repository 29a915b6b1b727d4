/*
 * Fans analytics calls out to a set of collectors. A generic event goes only to the collectors
 * whose names the event lists. Signup, login, purchase and single user-property calls go to every
 * collector. The many track overloads only build a property map and delegate to the two-argument
 * track. Array-valued user properties skip the collectors and go straight to the shared Amplitude
 * client.
 */
package unnamed

import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import org.json.JSONArray

open class AnalyticsHub(collectorInstances: Set<@JvmSuppressWildcards AnalyticsCollector>) {
    /**
     * Collectors are keyed by name. If two collectors share a name, the later one in iteration
     * order replaces the earlier.
     */
    private val collectors = collectorInstances.associateBy { it.name }

    open fun track(event: AnalyticsEvent, properties: Map<String, Any?>?) {
        Logger.d("%s", LazyString { "Track event: ${event.name} with properties $properties to collectors ${event.collectors}" })
        // A name with no matching collector is skipped silently, so a misspelled name in an
        // event's list loses that event for that backend.
        for (name in event.collectors) {
            collectors[name]?.track(event, properties)
        }
    }

    fun trackSignup(method: String, successful: Boolean, error: Int? = null, userId: String? = null, errorMessage: String? = null) {
        Logger.d("%s", LazyString { "Track signup: method: $method, successful: $successful" })
        for (collector in collectors.values) {
            collector.trackSignup(method, successful, error, userId, errorMessage)
        }
    }

    fun trackLogin(successful: Boolean, error: Int? = null, userId: String? = null, errorMessage: String? = null) {
        Logger.d("%s", LazyString { "Track login: successful: $successful" })
        for (collector in collectors.values) {
            collector.trackLogin(successful, error, userId, errorMessage)
        }
    }

    fun trackPurchase(product: Product, successful: Boolean = true, error: Int? = null, errorMessage: String? = null) {
        Logger.d("%s", LazyString { "Track purchase: product: ${product.id}" })
        for (collector in collectors.values) {
            collector.trackPurchase(product, successful, error, errorMessage)
        }
    }

    /**
     * TrackingKey is reduced to its key string before it reaches the collectors.
     */
    open fun setUserProperty(property: TrackingKey, value: Any) {
        Logger.d("%s", LazyString { "add user property: key=$property value=$value" })
        for (collector in collectors.values) {
            collector.setUserProperty(property.key, value)
        }
    }

    /**
     * The whole list is sent as one JSON array through an Amplitude Identify set operation,
     * replacing any earlier value for that property. The other collectors never see it.
     */
    open fun setUserProperties(property: String, values: List<String>) {
        Logger.d("%s", LazyString { "set user property array: property=$property values=$values" })
        val list = JSONArray(values)
        val identify = Identify()
        identify.set(property, list)
        Amplitude.getInstance().identify(identify)
    }

    /**
     * Sends the event with no properties, which AmplitudeCollector logs without a property string.
     */
    open fun track(event: AnalyticsEvent) {
        track(event, null)
    }

    /**
     * The fixed-arity overloads wrap their pairs in a map. With mapOf, a repeated property name
     * keeps the last value.
     */
    open fun track(event: AnalyticsEvent, property: String, value1: Any?) {
        track(event, mapOf(property to value1))
    }

    open fun track(event: AnalyticsEvent, property1: String, value1: Any?, property2: String, value2: Any?) {
        track(event, mapOf(property1 to value1,
            property2 to value2))
    }

    open fun track(event: AnalyticsEvent, property1: String, value1: Any?, property2: String, value2: Any?, property3: String, value3: Any?) {
        track(event, mapOf(property1 to value1,
            property2 to value2,
            property3 to value3))
    }

    open fun track(event: AnalyticsEvent, property1: String, value1: Any?, property2: String, value2: Any?, property3: String, value3: Any?, property4: String, value4: Any?) {
        track(event, mapOf(property1 to value1,
            property2 to value2,
            property3 to value3,
            property4 to value4))
    }

    open fun track(event: AnalyticsEvent, property1: String, value1: Any?, property2: String, value2: Any?, property3: String, value3: Any?, property4: String, value4: Any?, property5: String, value5: Any?) {
        track(event, mapOf(property1 to value1,
            property2 to value2,
            property3 to value3,
            property4 to value4,
            property5 to value5))
    }

    open fun track(event: AnalyticsEvent, property1: String, value1: Any?, property2: String, value2: Any?, property3: String, value3: Any?, property4: String, value4: Any?, property5: String, value5: Any?, property6: String, value6: Any?) {
        track(event, mapOf(property1 to value1,
            property2 to value2,
            property3 to value3,
            property4 to value4,
            property5 to value5,
            property6 to value6))
    }

    open fun track(event: AnalyticsEvent, property1: String, value1: Any?, property2: String, value2: Any?, property3: String, value3: Any?, property4: String, value4: Any?, property5: String, value5: Any?, property6: String, value6: Any?, property7: String, value7: Any?) {
        track(event, mapOf(property1 to value1,
            property2 to value2,
            property3 to value3,
            property4 to value4,
            property5 to value5,
            property6 to value6,
            property7 to value7))
    }

    /**
     * An empty vararg becomes null rather than an empty map, and toMap keeps the last value for
     * duplicate keys.
     */
    open fun track(event: AnalyticsEvent, vararg props: Pair<String, Any?>) {
        track(event, if (props.isEmpty()) null else props.toMap())
    }
}
