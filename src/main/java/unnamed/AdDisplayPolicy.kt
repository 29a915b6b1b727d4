/*
 * Acts as the gate every ad location passes through: the flavor and the location's own isLoadable
 * come first, then a five-day wait after the stored install time, then the account's showAds
 * answer.
 */
package unnamed

import android.content.Context
import java.util.concurrent.TimeUnit

object AdDisplayPolicy {

    @JvmStatic
    var frequencyCapDisabled: Boolean = false
    /**
     * Read once, when the object is first initialised, so later changes to startCount are not
     * reflected here.
     */
    var cadence: Int = StorageTaskQueue.startCount.get()
    @JvmStatic
    var overrideAds: Boolean = false

    @JvmStatic
    fun shouldShowAd(context: Context, accountManager: AccountManager2, location: AdLocation): Boolean {
        if (!flavor.canSeeAds() || !location.isLoadable(context, accountManager)) {
            return false
        }

        if (AdConfig.isAdsBlocked(accountManager) && !accountManager.hasPremiumFeatures()) {
            return true
        }

        // The stored time is taken as seconds. For example, 1,000,000 becomes 1,000,000,000 ms,
        // and ads show only once the current time is at least 432,000,000 ms (five days) later.
        val firstAd = 1000L * AppInstallPrefs.getLastTime(context)
        val shouldShow = System.currentTimeMillis() - firstAd >= TimeUnit.DAYS.toMillis(5)
        return shouldShow && accountManager.showAds()
    }

}
