package unnamed

/**
 * A screen that can carry a banner ad: it adds the banner once its first page exists and
 * removes it when ads should no longer show.
 */
interface BannerAdHost {
    fun loadAd()

    fun onFirstPageInstantiated(listener: BannerAdView.BannerListener?)

    fun removeAdView()
}
