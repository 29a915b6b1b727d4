/*
 * Describes one event: its name, sampling, switchboard gating and target collector names.
 */
package unnamed

data class AnalyticsEvent(
		val name: String,
		val sampleEvent: Boolean,
		val collectors: List<String>,
        val switchboardControlled: Boolean,
        val numericalMetric: Boolean) {
}
