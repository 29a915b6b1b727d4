/*
 * A button hint that sends the user to the store listing when the "remote-config-update-available"
 * experiment asks for a min-version above 784. The dismiss button stores the current time.
 * isApplicable then uses that time to space out repeat prompts by max-freq-seconds. The upgrade
 * button stores nothing, so it leaves the prompt state as it was.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.galtetor.app.App
import java.util.concurrent.TimeUnit

class AppUpdateHint : ButtonHint() {

    override fun getName(): String {
        return "app-update-available"
    }

    override fun getPriority(): Int {
        return 2
    }

    override fun isApplicable(context: Context, location: Hint.HintLocation): Boolean {
        val experimentValues = App.getSwitchboardConfig().getExperimentValues(context, "remote-config-update-available")
        if (experimentValues != null) {
            // Both keys default to -1 when absent. A missing min-version fails the minVersion > 0
            // test, and a missing frequency means no repeat after the first dismissal.
            val minVersion = experimentValues.optInt("min-version", -1);
            val maxFreqSeconds = experimentValues.optInt("max-freq-seconds", -1);
            val lastUpdateMillis = AppInstallPrefs.getStoredValue(context);
            // Seconds since the stored dismissal time. Example: a time stored 3,600,000 ms ago
            // gives 3600, which prompts again when max-freq-seconds is 3600 or less.
            val lastUpdateSeconds = TimeUnit.MILLISECONDS.toSeconds((System.currentTimeMillis() - lastUpdateMillis));
            if (minVersion > 0 && 784 < minVersion) {
                if (lastUpdateMillis <= 0) {
                    // we haven't attempted to prompt the user yet
                    return true;
                }
                if (maxFreqSeconds < 0) {
                    // we don't want the apps to be prompted more than default (i.e. once)
                    return false
                }
                if (lastUpdateSeconds >= maxFreqSeconds) {
                    // time since last update is >= max-freq-seconds so prompt
                    return true
                }
            }
        }
        return false
    }

    override fun getTitleRes(): Int {
        return R.string.hints_app_update_available_title
    }

    override fun getDescriptionRes(): Int {
        return R.string.hints_app_update_available_description
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_hint_old_app;
    }

    override fun getPrimaryActionRes(): Int {
        return R.string.hints_action_upgrade
    }

    override fun onPrimaryActionClicked(activity: LockScreenActivity, view: View, listener: Hint.HintActionListener?) {
        super.onPrimaryActionClicked(activity, view, listener)
        val item = Intent(Intent.ACTION_VIEW, Uri.parse(flavor.marketUrl()))
        item.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        try {
            // ActivityNotFoundException is caught and logged, so the tap shows nothing when no
            // activity handles the market URL.
            view.context.startActivity(item)
        } catch (e: ActivityNotFoundException) {
            Logger.e(e, "Play Store not install on this device.")
        }
    }

    override fun onSecondaryActionClicked(view: View, listener: Hint.HintActionListener?) {
        super.onSecondaryActionClicked(view, listener)
        AppInstallPrefs.setStoredValue(view.context, System.currentTimeMillis())
    }

}
