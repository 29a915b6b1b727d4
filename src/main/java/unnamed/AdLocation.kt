/*
 * Each ad placement carries the key used to build its experiment config names, plus its own
 * isLoadable rule, which AdDisplayPolicy.shouldShowAd calls before its timing checks. All three
 * placements consult AdConfig.canShowAd, and the two cadence-based placements also need a cadence
 * above zero.
 */
package unnamed

import android.content.Context

enum class AdLocation(val key: String) {
    BANNER("banner") {
        override fun isLoadable(context: Context, accountManager: AccountManager2): Boolean {
            return AdConfig.canShowAd(context, accountManager, this)
        }
    },
    MEDIA_VIEWER("media-viewer") {
        override fun isLoadable(context: Context, accountManager: AccountManager2): Boolean {
            val cadence = AdConfig.getCadence(context, accountManager, this)
            return AdConfig.canShowAd(context, accountManager, this) && cadence > 0
        }
    },
    ALBUM_INTERSTITIAL("album-interstitial") {
        override fun isLoadable(context: Context, accountManager: AccountManager2): Boolean {
            val cadence = AdConfig.getCadence(context, accountManager, this)
            // With cadence 8, the interstitial loads only when AppInstallPrefs.getCount is 0, 8,
            // 16 and so on. A cadence of 0 is ruled out first, so the modulo never divides by
            // zero. An overrideAds value of true suppresses the interstitial.
            return AdConfig.canShowAd(context, accountManager, this) &&
                    cadence > 0 &&
                    AppInstallPrefs.getCount(context) % cadence == 0 &&
                    !AdDisplayPolicy.overrideAds
        }
    };

    abstract fun isLoadable(context: Context, accountManager: AccountManager2): Boolean
}
