/*
 * Holds the string keys used for tracking parameters and for flags, a size factor, and the fixed
 * event sets that presenters pass to their base class. The sets are built once, when the object is
 * first used, and read-only properties expose them. Each getter returns the same instance every
 * time, and the presenters compare these instances against their own events in onResume and
 * showProgress.
 */
package unnamed

object PremiumTrackingKeys {

  const val SKU_KEY = "sku"
  const val SOURCE_KEY = "source"
  const val TYPE_KEY = "type"
  const val SPACESAVER_ENABLED_KEY = "spacesaver_enabled"
  const val SPACESAVED_ITEMS_KEY = "spacesaved_items"
  const val SYNCED_ITEMS_KEY = "synced_items"
  const val SESSION_COUNT_KEY = "TOTAL_SESSION_COUNT"

  /**
   * Multiplier applied to the pending download size in SpaceSaverPresenter.showProgress before the
   * check for a non-zero size.
   */
  const val SIZE_FACTOR = 1.1

  /**
   * Arguments follow the order of EventSet: buy event, then view event, then downgrade event.
   */
  private val TRIAL_EVENTS = EventSet(AnalyticsEvents.premiumExpiredSelectPlan, AnalyticsEvents.premiumExpiredView, AnalyticsEvents.premiumExpiredDowngrade)
  private val NO_ADS_EVENTS = EventSet(AnalyticsEvents.trialExpiredSelectPlan, AnalyticsEvents.trialExpiredView, AnalyticsEvents.trialExpiredDowngrade)
  private val STORAGE_EVENTS = EventSet(AnalyticsEvents.upsellDowngraderSelectPlan, AnalyticsEvents.upsellDowngraderView, AnalyticsEvents.upsellDowngraderDowngrade)
  private val PREMIUM_EXPIRED_EVENTS = EventSet(AnalyticsEvents.upgradeOverviewSelectPlan, AnalyticsEvents.upgradeOverviewView, AnalyticsEvents.upgradeOverviewLater)

  /**
   * DowngradeEvents takes four events, and in both sets here the fourth is a cancel event.
   */
  private val SPACE_SAVER_TRACKED_EVENTS = DowngradeEvents(
      AnalyticsEvents.premiumDowngradeSelectPlan,
      AnalyticsEvents.premiumDowngradeView,
      AnalyticsEvents.premiumExpiredDowngrade,
      AnalyticsEvents.premiumDowngradeCancel)

  private val UPSELL_TRACKED_EVENTS = DowngradeEvents(
      AnalyticsEvents.trialDowngradeSelectPlan,
      AnalyticsEvents.trialDowngradeView,
      AnalyticsEvents.trialDowngradeDowngrade,
      AnalyticsEvents.trialDowngradeCancel)

  const val TRIAL_EXPIRED_HARD_KEY = "trial_expired_hard"
  const val PREMIUM_EXPIRED_HARD_KEY = "premium_expired_hard"
  const val UPSELL_DOWNGRADER_KEY = "upsell_downgrader"
  const val ALBUM_HINT_KEY = "album_hint"
  const val PRIVATE_CLOUD_STATUS_KEY = "private_cloud_status"

  /**
   * Returns the stored instance, so comparisons against it match the same object on every call.
   */
  val trialEvents: EventSet
    get() {
      return TRIAL_EVENTS
    }

  val noAdsEvents: EventSet
    get() {
      return NO_ADS_EVENTS
    }

  val storageEvents: EventSet
    get() {
      return STORAGE_EVENTS
    }

  val premiumExpiredEvents: EventSet
    get() {
      return PREMIUM_EXPIRED_EVENTS
    }

  val upsellTrackedEvents: DowngradeEvents
    get() {
      return UPSELL_TRACKED_EVENTS
    }

  val spaceSaverTrackedEvents: DowngradeEvents
    get() {
      return SPACE_SAVER_TRACKED_EVENTS
    }

}
