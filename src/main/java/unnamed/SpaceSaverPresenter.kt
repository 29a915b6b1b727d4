/*
 * Presenter for the space saver purchase screen that adds space saver and sync counts to every
 * tracked event. It reads the media manifest once at construction, blocking until the repository
 * yields it, and records whether bytes are still waiting to download. showProgress sends the
 * downgrade events and shows the progress view only while bytes are pending.
 */
package unnamed

import com.galtetor.app.App
import com.galtetor.core.endpoints.payments.PaymentManager
import com.galtetor.core.manifests.storage.media.MediaManifest

open class SpaceSaverPresenter(
    activity: LockScreenActivity,
    private val view: PurchaseView,
    events: EventSet,
    source: String,
    private val spaceSaver: SpaceSaver = App.getSpaceSaver(),
    private val manifest: MediaManifest = App.getManifestRepository().mediaManifests.toBlocking().value() as MediaManifest,
    accountRecord: AccountSubscription = App.getAccountRecord(),
    cashier: Cashier = App.getInstance().createPaymentClient(activity),
    paymentManager: PaymentManager = App.getPaymentManager(),
    requestCode: Int = AppInstallPrefs.getCount(activity)) : PurchasePresenter(activity, view, source, events, paymentManager, cashier, accountRecord, requestCode = requestCode) {

  /**
   * Computed once, so the TYPE_KEY value ("dl-wait" or "normal") reflects the state at
   * construction, while showProgress reads bytesToDownload again on each call.
   */
  private val hasPendingDownload: Boolean = manifest.bytesToDownload() > 0

  override fun loadAnnualSubscription() {
    super.loadAnnualSubscription()
    view.showIcon(2131297170)
    view.setProgressText(R.string.space_saver_download_pending)
    view.showTitle(2130837878)
  }

  override fun getTrackParams(product: Product?): MutableMap<String, Any> {
    // Keeps the source entry from the base map and adds four more entries.
    val props = super.getTrackParams(product)
    props.putAll(mapOf(
        PremiumTrackingKeys.TYPE_KEY to if (hasPendingDownload) "dl-wait" else "normal",
        PremiumTrackingKeys.SPACESAVER_ENABLED_KEY to spaceSaver.isEnabled,
        PremiumTrackingKeys.SPACESAVED_ITEMS_KEY to spaceSaver.countRecords(manifest),
        PremiumTrackingKeys.SYNCED_ITEMS_KEY to manifest.uploadedFileCount()
    ))
    return props
  }

  override fun showProgress() {
    // When the experiment is assigned, a matching experiment downgrade event is sent before this
    // presenter's own one.
    PricingExperiment.instance.apply {
      if (isAssigned()) {
        when (events) {
          PremiumTrackingKeys.noAdsEvents -> track(upsellEvents.downgradeEvent)
          PremiumTrackingKeys.upsellTrackedEvents -> track(downgradeEvents.downgradeEvent)
        }
      }
    }
    track(events.downgradeEvent)
    // For example, 1000 pending bytes become 1100 after SIZE_FACTOR and progress is shown, while 0
    // bytes stay 0 and progress is hidden.
    view.setProgressVisible((manifest.bytesToDownload() * PremiumTrackingKeys.SIZE_FACTOR).toLong() > 0)
  }

}
