/*
 * Sets up the trial screen and chooses between a cancelable grace layout and a blocking expired
 * layout, based on retryCount from the ad config.
 */
package unnamed

import com.galtetor.app.App

class TrialPresenter internal constructor(
    activity: LockScreenActivity,
    private val view: PurchaseView,
    source: String,
    private val premiumAspect: AdConfig2 = App.getAdConfig())
  : PurchasePresenter(activity, view, source, PremiumTrackingKeys.premiumExpiredEvents) {

  override fun loadAnnualSubscription() {
    super.loadAnnualSubscription()
    view.showIcon(2131296649)
    view.setDowngradeVisible(false)
    val trialDays = premiumAspect.retryCount
    // An absent value becomes -1, and since -1 <= 7 that case takes the grace branch.
    val daysLeft = if (trialDays.isPresent()) trialDays.get() else -1
    val messageRes: Int
    // For example, 3 shows the grace layout with two FAQ entries and passes 3 to showMessage. A
    // value of 10 shows the expired layout, which cannot be cancelled and lists all three entries.
    if (daysLeft <= 7) {
      view.setCancelable(true)
      view.setActionEnabled(true)
      view.showTitle(R.drawable.ad_title_no_trial_grace)
      // The grace branch sets the icon a second time, after the call above.
      view.showIcon(2131297140)
      messageRes = 2131361797
      view.showOptions(listOf(PremiumFaq.I_DONT_WANT_PREMIUM, PremiumFaq.WHAT_IS_BASIC))
    } else {
      view.setCancelable(false)
      view.setActionEnabled(false)
      view.showTitle(R.drawable.ad_title_trial_expired)
      view.showOptions(PremiumFaq.values().toList())
      messageRes = 2131361802
    }
    view.showMessage(messageRes, daysLeft)
  }

}
