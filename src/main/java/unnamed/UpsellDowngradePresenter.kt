/*
 * Upsell variant of SpaceSaverPresenter that uses the storage event set. Its title counts days of
 * use. Its showProgress tracks the downgrade, passes to the shared downgrade handling and closes
 * the activity.
 */
package unnamed

class UpsellDowngradePresenter(private val activity: LockScreenActivity, private val view: PurchaseView,
                               source: String) : SpaceSaverPresenter(activity, view, PremiumTrackingKeys.storageEvents, source) {

    override fun loadAnnualSubscription() {
        super.loadAnnualSubscription()
        // The install time is in seconds, hence the multiplication by 1000.
        val duration = TimeSpan.fromMillis(System.currentTimeMillis() - ActivityUtils.getInstallTimeSeconds(activity) * 1000).days().toLong()
        val lastSync = accountRecord.lastPaymentTime
        // When a last payment time exists, the larger of the two ages is shown; for example,
        // installed 40 days ago and paid 10 days ago gives 40.
        val days = if (lastSync.isPresent) Math.max(duration, TimeSpan.fromMillis(System.currentTimeMillis() - lastSync.get()).days().toLong()) else duration
        view.setTitle(String.format(activity.getString(R.string.space_saver_upsell_downgrader_title), days))
    }

    override fun showProgress() {
        val variant = PricingExperiment.instance
        val eventSet = events
        val hasEvents = variant.isAssigned()
        val matchesUpsell = eventSet === PremiumTrackingKeys.upsellTrackedEvents

        // Makes the same variant event choice as DowngradePresenter.performDowngrade, by identity.
        if (hasEvents) {
            if (eventSet === PremiumTrackingKeys.noAdsEvents) {
                track(variant.upsellEvents.downgradeEvent)
            } else if (matchesUpsell) {
                track(variant.downgradeEvents.downgradeEvent)
            }
        }
        track(events.downgradeEvent)

        ActivityUtils.handleDowngrade(activity)
        activity.finish()
    }
}
