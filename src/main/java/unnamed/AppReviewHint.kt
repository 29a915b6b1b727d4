/*
 * A button hint that asks premium users to rate the app in the store. isApplicable checks, in
 * order: the 14-day shown window, the "album-hint-app-review" experiment, a stored prompt time
 * over seven days old, premium features, a market intent some activity can handle, and a stored
 * version code below 784. Either button then writes 784, which closes that last gate.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.galtetor.app.App
import java.util.concurrent.TimeUnit

class AppReviewHint : ButtonHint() {
    override fun getName(): String {
        return "app-review"
    }

    override fun getPriority(): Int {
        return 1
    }

    override fun getTitleRes(): Int {
        return R.string.hints_app_review_title
    }

    override fun getDescriptionRes(): Int {
        return R.string.hints_app_review_desc
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_hint_party
    }

    override fun getPrimaryActionRes(): Int {
        return R.string.appwide_rate_us
    }

    override fun isApplicable(context: Context, location: Hint.HintLocation): Boolean {
        val application = App.getInstance()
        val paymentProvider = App.getSwitchboardConfig()
        if (AppInstallPrefs.wasShownWithin(application, 14L)) {
            return false
        }
        if (paymentProvider.isInExperiment(application, "album-hint-app-review")) {
            // When or2 falls back to Long.MIN_VALUE, the value lies below any cutoff, so
            // promptOldEnough holds. Example: a time stored eight days ago passes, and one stored
            // three days ago does not.
            val lastPromptTime = AppInstallPrefs.getStoredValueOptional(application).or2(Long.MIN_VALUE)
            val promptOldEnough = lastPromptTime < System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)
            if (promptOldEnough && App.getAccountManager().hasPremiumFeatures()) {
                val marketIntent = Intent(Intent.ACTION_VIEW)
                marketIntent.data = Uri.parse(flavor.marketUrl())
                // The hint is not offered when no installed activity can handle the market URL.
                if (application.packageManager.queryIntentActivities(marketIntent, 0).isNotEmpty()) {
                    val lastOpenedVersion = AppInstallPrefs.getVersionCode(application)
                    return lastOpenedVersion < 784
                }
            }
        }
        return false
    }

    override fun onPrimaryActionClicked(activity: LockScreenActivity, view: View, listener: Hint.HintActionListener?) {
        super.onPrimaryActionClicked(activity, view, listener)
        val item = Intent(Intent.ACTION_VIEW)
        item.data = Uri.parse(flavor.marketUrl())
        item.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        view.context.startActivity(item)
        // Storing 784 makes lastOpenedVersion < 784 false from then on, so the hint is no longer
        // offered.
        AppInstallPrefs.setVersionCode(view.context, 784)
    }

    override fun onSecondaryActionClicked(view: View, listener: Hint.HintActionListener?) {
        super.onSecondaryActionClicked(view, listener)
        // Dismissing stores the same 784 as the rate button does, so both choices end the hint.
        AppInstallPrefs.setVersionCode(view.context, 784)
    }
}
