/*
 * Experiment that is assigned only in the PHOTOS edition. Once the experiment is assigned, it
 * turns sharing on and records an analytics event with invited set to false.
 */
package unnamed

import android.content.Context
import com.galtetor.app.App

object SharingBetaExperiment : Experiment() {
    override val experimentName: String = "enable-sharing"

    override val analyticsName: String = "sharing_beta"

    override fun assign(switchboard: SwitchboardConfig, context: Context) {
        if (flavor == AppEdition.PHOTOS) {
            super.assign(switchboard, context)

            // This is checked on every call, even when super.assign returned early, so sharing
            // that was turned off is turned on again.
            if (isAssigned() && !SharingPreferences.getSharingEnabled()) {
                App.getAnalytics().track(AnalyticsEvents.sharingGlobalEnabled,
                        "invited" to false)
                SharingPreferences.setSharingEnabled(true)
            }
        }
    }
}
