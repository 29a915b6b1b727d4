/*
 * Forwards analytics events and user properties to Amplitude through the EventLogger interface,
 * after filtering them. track drops switchboard-controlled events unless the optional-events
 * experiment is on. It then thins sampled events using per-event counters kept in
 * SharedPreferences, converts the property map to JSON and hands it to the logger. create wraps
 * the shared Amplitude client in a logger. Signup, login and purchase calls are ignored here.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.crashlytics.android.Crashlytics
import com.galtetor.app.App
import org.json.JSONException
import org.json.JSONObject

class AmplitudeCollector(
		private val logger: EventLogger,
		private val prefs: SharedPreferences,
		private val switchboard: SwitchboardConfig,
        private val context: Context) : AnalyticsCollector {

    override val name = NAME
	interface EventLogger {
		/**
		 * Track the specified event.
		 */
		fun logEvent(eventType: String, properties: JSONObject?)

		/**
		 * Convenience method for setting user properties.
		 * @param properties an object describing user properties to apply.
		 */
		fun setUserProperties(properties: JSONObject)
	}

	override fun track(event: AnalyticsEvent, properties: Map<String, Any?>?) {
        // This check runs before sampling, so a blocked event does not advance its sample counter.
        // The experiment lookup defaults to false.
        if (event.switchboardControlled && !switchboard.isInExperiment(context, OPTIONAL_EVENTS_KEY, false)) {
		    // kill switch - reject any events by switchboard.
            return
        }
        if (event.sampleEvent) {
            // Every occurrence is counted per event name, including ones that are dropped below,
            // so the stored count only grows.
            val count = prefs.getInt(event.name, 0) + 1
            prefs.edit().putInt(event.name, count).apply()
            // With a rate of 10, calls 1 to 9 are dropped and call 10 is sent, then calls 20, 30
            // and so on.
            if (count % SAMPLE_RATE != 0) {
                return
            }
        }
        var props: JSONObject? = null
        // A null or empty map leaves props null. A map that fails JSON conversion is logged, and
        // the event is still sent without properties.
        if (properties != null && !properties.isEmpty()) {
            try {
                props = JSONObject(properties)
            } catch (e: RuntimeException) {
                Logger.e(e, "%s", LazyString { "Could not convert properties to JSON: props=$properties" })
            }
        }
        // Sampled events carry the rate in their name, so an event named X is sent as X_10.
        val eventName = if (event.sampleEvent) {
            event.name + "_" + SAMPLE_RATE
        } else {
            event.name
        }
        if (properties == null) {
            Logger.d("%s", LazyString { eventName })
        } else {
            Logger.d("%s", LazyString { "$eventName: $properties" })
        }
        logger.logEvent(eventName, props)
    }

    override fun setUserProperty(property: String, value: Any) {
        val properties = JSONObject()
        try {
            // A JSONException from put is logged and nothing is sent.
            properties.put(property, value)
            logger.setUserProperties(properties)
        } catch (e: JSONException) {
            Logger.e(e, "Could not convert the user property to json: prop=%s, value=%s", property, value)
        }
    }

    override fun trackSignup(method: String, successful: Boolean, error: Int?, userId: String?, errorMessage: String?) {
        // Not tracked by this collector
    }

    override fun trackLogin(successful: Boolean, error: Int?, userId: String?, errorMessage: String?) {
		// Not tracked by this collector
    }

    override fun trackPurchase(product: Product, successful: Boolean, error: Int?, errorMessage: String?) {
		// Not tracked by this collector
    }


	companion object {
		const val NAME = "amplitude"
		const val SAMPLE_EVENTS_PREFS = "com.brivelor.safe.analytics.events-samples"
		const val OPTIONAL_EVENTS_KEY = "analytics-optional-events"

		/**
		 * Only one in this many sampled events is sent. The same number is used as the event-name
		 * suffix.
		 */
		const val SAMPLE_RATE = 10
		/**
		 * Creates an instance of [AmplitudeCollector].
		 * @param switchboard controls whether switchboard-controlled events are tracked.
		 */
		@JvmStatic
		fun create(app: App, switchboard: SwitchboardConfig): AmplitudeCollector {
			val logger = object : EventLogger {
				// getInstance returns the shared Amplitude client. An initialization error is
				// reported to Crashlytics, and the client is still used afterwards.
				private val client: AmplitudeClient = Amplitude.getInstance().apply {
					try {
						initialize(app.applicationContext, "YOUR_AMPLITUDE_API_KEY")
						enableForegroundTracking(app)
					} catch (e: Exception) {
						Crashlytics.logException(e)
					}
				}

				override fun logEvent(eventType: String, properties: JSONObject?) {
					client.logEvent(eventType, properties)
				}

				override fun setUserProperties(properties: JSONObject) {
					client.setUserProperties(properties)
				}
			}
			// Sample counters are kept in their own private preferences file.
			return AmplitudeCollector(logger, app.getSharedPreferences(SAMPLE_EVENTS_PREFS, Context.MODE_PRIVATE), switchboard, app.applicationContext)
		}
    }
}
