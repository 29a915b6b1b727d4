/*
 * Groups the buy, view and downgrade analytics events that one presenter reports.
 */
package unnamed

open class EventSet(val buyEvent: AnalyticsEvent, val viewEvent: AnalyticsEvent, val downgradeEvent: AnalyticsEvent)
