/*
 * Contract for a view that loads a banner ad and reports to a BannerAdView.BannerListener.
 */
package unnamed

interface BannerView {

    fun setListener2(listener: BannerAdView.BannerListener)

    fun loadAd()

}
