package unnamed

object AnalyticsEvents2 {

	@JvmStatic val allCollectors = listOf(AmplitudeCollector.NAME, FabricTracker.FACTORY.kitName, FabricKit.KIT_NAME)

	@JvmStatic val defaultCollectors = listOf(AmplitudeCollector.NAME, FabricKit.KIT_NAME)

	@JvmStatic val basicCollectors = listOf(FabricTracker.FACTORY.kitName)

    /**
     * By default the event goes to Amplitude only, unsampled and not switchboard-gated; pass one
     * of the lists above to reach other collectors.
     */
    @JvmStatic
    fun create(name: String, isSampleEvent: Boolean = false,
                 collectors: List<String> = listOf(AmplitudeCollector.NAME),
                 isSwitchboardControlled: Boolean = false,
                 isNumericalMetric: Boolean = false) = AnalyticsEvent(name, isSampleEvent, collectors, isSwitchboardControlled, isNumericalMetric)
}
