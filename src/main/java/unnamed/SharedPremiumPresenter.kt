/*
 * Drives the shared premium screen, where a premium account can enable sharing for an e-mail
 * address and later turn it off. loadAnnualSubscription sets up the screen and calls
 * updateSharingUi, which shows either the enable state or the suspend state depending on whether
 * accountRecord holds a stored value. onDismiss installs one of two handlers: a dismiss action
 * that calls the disable endpoint, or a link handler that checks an e-mail and calls the enable
 * endpoint. Each request runs on the IO scheduler, is tied to the view's lifecycle, and updates
 * the stored value and the UI on the main thread.
 */
package unnamed

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import android.util.Patterns
import com.galtetor.app.App
import com.galtetor.core.endpoints.payments.PaymentManager
import retrofit2.Response

/**
 * Dependencies default to values from App, and every instance reports with premiumExpiredEvents.
 */
internal class SharedPremiumPresenter(
    activity: LockScreenActivity,
    private val view: PurchaseView,
    source: String,
    private val premiumAspect: AdConfig2 = App.getAdConfig(),
    cashier: Cashier = App.getInstance().createPaymentClient(activity),
    paymentManager: PaymentManager = App.getPaymentManager(),
    accountRecord: AccountSubscription = App.getAccountRecord(),
    requestCode: Int = AppInstallPrefs.getCount(activity))
  : PurchasePresenter(
    activity,
    view,
    source,
    PremiumTrackingKeys.premiumExpiredEvents,
    paymentManager,
    cashier,
    accountRecord,
    requestCode = requestCode) {

  override fun loadAnnualSubscription() {
    super.loadAnnualSubscription()
    view.showIcon(2131297167)
    view.setProgressText(R.string.premium_family_enable_loading)
    view.showTitle(R.drawable.family_title)
    view.setDowngradeVisible(false)
    updateSharingUi()

    // isVisible controls both the action and whether the screen can be cancelled. A message is
    // shown only when it is true, and an absent delay is passed as 0, while a present delay of
    // 1500 is passed as 1500.
    val enabled = premiumAspect.isVisible
    view.setActionEnabled(enabled)
    view.setCancelable(enabled)

    if (enabled) {
      val delay = premiumAspect.delayMillis
      view.showMessage(2131361834, if (delay.isPresent()) delay.get().toInt() else 0)
    }
  }

  private fun updateSharingUi() {
    // Sharing controls turn on only for premium accounts whose plan is not NO_ADS; otherwise only
    // the button is disabled, and the labels keep their previous state.
    if (accountManager.isPremium() && accountManager.plan != PlanType.NO_ADS) {
      view.setButtonEnabled(true)
      view.setPremiumVisible(true)
      // A successful enable saves the trimmed e-mail here. When a value is stored, the screen
      // offers to suspend sharing and shows that value; when none is stored, it offers to enable
      // sharing and clears the label.
      if (accountRecord.hasGcmToken()) {
        view.setButtonLabel(R.string.premium_family_disable_suspend_button)
        view.setTitleRes(R.string.premium_family_disable_suspend_title)
        view.showLabel(accountRecord.gcmToken)
      } else {
        view.setButtonLabel(R.string.premium_family_enable_enable_button)
        view.setTitleRes(R.string.premium_family_enable_enable_title)
        view.showLabel(null)
      }
    } else {
      view.setButtonEnabled(false)
    }
  }

  override fun onDismiss() {
    if (accountRecord.hasGcmToken()) {
      // The premium section is hidden before the request and shown again on any failure, whether
      // an HTTP error response or an exception.
      view.setDismissAction { dialog ->
        view.setPremiumVisible(false)
        ObservableSubscriptions.bindTo(accountManager.authenticatedApi.disableSharedPremium(), view.observeLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: Response<Void> ->
              if (response.isSuccessful) {
                // Clearing the stored value makes updateSharingUi switch back to the enable state.
                accountRecord.gcmToken = ""
                updateSharingUi()
              } else {
                view.showMessageDismissable(R.string.generic_dialog_title_error, R.string.generic_dialog_message_error, false)
                view.setPremiumVisible(true)
              }
            }, {
              view.showMessageDismissable(R.string.generic_dialog_title_error, R.string.generic_dialog_message_error, false)
              view.setPremiumVisible(true)
            })

      }
    } else {
      // Returns true only when the entry is a valid e-mail address and the request was sent
      view.setLinkHandler { input, link ->
        if (link.isNullOrBlank()) {
          false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(link.trim()).matches()) {
          view.hideProgress()
          false
        } else {
          view.setPremiumVisible(false)
          ObservableSubscriptions.bindTo(accountManager.authenticatedApi.enableSharedPremium(link.trim()), view.observeLifecycle())
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe({ response: Response<Void> ->
                if (response.isSuccessful) {
                  accountRecord.gcmToken = link.trim()
                  updateSharingUi()
                } else {
                  // Codes 404 and 412 get their own title and message; any other failing code
                  // falls back to the generic error pair.
                  val (first, second) = when (response.code()) {
                    404 -> 2131297134 to R.string.pick_member_error_user_not_found
                    412 -> 2131297132 to R.string.pick_member_error_user_already_paid
                    else -> R.string.generic_dialog_title_error to R.string.generic_dialog_message_error
                  }
                  view.showMessageDismissable(first, second, false)
                  view.setPremiumVisible(true)
                }
              }, {
                view.showMessageDismissable(R.string.generic_dialog_title_error, R.string.generic_dialog_message_error, false)
                view.setPremiumVisible(true)
              })
          // Returns true as soon as the request is started, before any response arrives.
          true
        }
      }
    }
  }

}
