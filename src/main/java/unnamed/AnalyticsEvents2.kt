/*
 * Holds shared lists of collector names and a factory for AnalyticsEvent. Its defaults make an
 * unsampled, ungated, non-numerical event that goes only to Amplitude.
 */
package unnamed

object AnalyticsEvents2 {

	/**
	 * These names must match each collector's name for AnalyticsHub to route events to it.
	 */
	@JvmStatic val allCollectors = listOf(AmplitudeCollector.NAME, FabricTracker.kitName, FirebaseTracker.KIT_NAME)

	@JvmStatic val defaultCollectors = listOf(AmplitudeCollector.NAME, FirebaseTracker.KIT_NAME)

	@JvmStatic val basicCollectors = listOf(FabricTracker.kitName)

    @JvmStatic
    fun create(eventName: String, isSampleEvent: Boolean = false,
                 collectors: List<String> = listOf(AmplitudeCollector.NAME),
                 switchboardControlled: Boolean = false,
                 isNumericalMetric: Boolean = false) = AnalyticsEvent(eventName, isSampleEvent, collectors, switchboardControlled, isNumericalMetric)
}
