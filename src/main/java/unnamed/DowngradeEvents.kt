/*
 * Adds a cancel event to the buy, view and downgrade events of EventSet.
 */
package unnamed

class DowngradeEvents(buyEvent: AnalyticsEvent, viewEvent: AnalyticsEvent, downgradeEvent: AnalyticsEvent, val cancelEvent: AnalyticsEvent) : EventSet(buyEvent, viewEvent, downgradeEvent) {
}
