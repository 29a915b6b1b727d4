/*
 * Base presenter that sends analytics events through the hub and attaches the source string to
 * each one by way of getTrackParams. On resume it may first send an extra view event when a
 * pricing experiment is assigned, and then it always sends the view event of its own set.
 */
package unnamed

abstract class AnalyticsPresenter(
    private val source: String,
    protected val events: EventSet,
    protected val analytics: AnalyticsHub) : BasePresenter() {

  override fun onResume() {
    PricingExperiment.instance.apply {
      if (isAssigned()) {
        when (events) {
          PremiumTrackingKeys.noAdsEvents -> track(upsellEvents.viewEvent)
          PremiumTrackingKeys.upsellTrackedEvents -> track(downgradeEvents.viewEvent)
        }
      }
    }
    track(events.viewEvent)
  }

  override fun onPause() {
  }

  protected fun track(event: AnalyticsEvent, product: Product? = null) {
    analytics.track(event, getTrackParams(product))
  }

  /**
   * SpaceSaverPresenter starts from this map and adds its own keys, so the source entry stays in
   * every event.
   */
  open fun getTrackParams(product: Product?): MutableMap<String, Any> {
    return mutableMapOf<String, Any>(Pair(PremiumTrackingKeys.SOURCE_KEY, source))
  }

}
