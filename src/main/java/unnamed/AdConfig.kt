/*
 * Decides, for each ad location, whether an ad may appear and how often, based on the account
 * manager's syncInterval value. Four fixed values, 67 to 70, get hard-coded answers. Any other
 * value falls back to the "ad-config" switchboard experiment, which is read through keys built
 * from AdLocation.key. canShowAd and getCadence share this dispatch, and AdLocation.isLoadable
 * reads them together.
 */
package unnamed

import android.content.Context
import com.galtetor.app.App

object AdConfig {
    private const val configName = "ad-config"

    private const val ACCOUNT_TYPE_67 = 67
    private const val ACCOUNT_TYPE_68 = 68
    private const val ACCOUNT_TYPE_69 = 69
    private const val ACCOUNT_TYPE_70 = 70

    fun isAdsBlocked(accountManager: AccountManager2): Boolean {
        return false
    }

    fun isConfigEnabled(context: Context): Boolean {
        return App.getSwitchboardConfig().isInExperiment(context, configName, true)
    }

    fun canShowAd(context: Context, accountManager: AccountManager2, location: AdLocation): Boolean {

        val accountType = accountManager.syncInterval
        return when (accountType) {
            ACCOUNT_TYPE_67 ->
                false

            ACCOUNT_TYPE_68 ->
                true

            // Under 69, only the banner may show.
            ACCOUNT_TYPE_69 ->
                when (location) {
                    AdLocation.BANNER -> true
                    else -> false
                }

            ACCOUNT_TYPE_70 -> true

            else -> {
                // If the experiment has no values, no location may show an ad, because the elvis
                // returns false from canShowAd directly.
                val config = App.getSwitchboardConfig().getExperimentValues(context, configName) ?: return false
                // For MEDIA_VIEWER the flag key is "media-viewer-enabled", and a missing key reads
                // as false. The experiment itself must also be enabled.
                config.optBoolean(location.key + "-enabled", false) && isConfigEnabled(context)
            }
        }
    }

    fun getCadence(context: Context, accountManager: AccountManager2, location: AdLocation): Int {
        val accountType = accountManager.syncInterval
        return when (accountType) {
            ACCOUNT_TYPE_67 -> 0

            // For 68 and 70 the media viewer cadence is 5 and the album interstitial cadence is 8,
            // while the banner gets 0.
            ACCOUNT_TYPE_68 ->
                when (location) {
                    AdLocation.MEDIA_VIEWER -> 5
                    AdLocation.ALBUM_INTERSTITIAL -> 8
                    else -> 0
                }

            ACCOUNT_TYPE_69 -> 0

            ACCOUNT_TYPE_70 ->
                when (location) {
                    AdLocation.MEDIA_VIEWER -> 5
                    AdLocation.ALBUM_INTERSTITIAL -> 8
                    else -> 0
                }

            else -> {
                val config = App.getSwitchboardConfig().getExperimentValues(context, configName) ?: return 0
                // Reads keys such as "album-interstitial-cadence". A missing key or missing
                // experiment values give 0, which AdLocation treats as not loadable.
                config.optInt(location.key + "-cadence", 0)
            }
        }
    }

}
