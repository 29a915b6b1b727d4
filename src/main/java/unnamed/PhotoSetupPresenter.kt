/*
 * Purchase presenter built with the expired-premium tracking key. After the base loads the annual
 * subscription, it sets a fixed icon and progress text on the view, enables cancel and the action,
 * and hides downgrade.
 */
package unnamed

class PhotoSetupPresenter(
    activity: LockScreenActivity,
    view: PurchaseView,
    source: String
) : PurchasePresenter(activity, view, source, PremiumTrackingKeys.premiumExpiredEvents) {
    private val purchaseView: PurchaseView = view

    override fun loadAnnualSubscription() {
        super.loadAnnualSubscription()
        purchaseView.showIcon(2131297075)
        purchaseView.setProgressText(2131297076)
        purchaseView.setCancelable(true)
        purchaseView.setActionEnabled(true)
        purchaseView.setDowngradeVisible(false)
    }
}
