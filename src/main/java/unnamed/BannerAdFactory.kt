package unnamed

import android.support.design.widget.CoordinatorLayout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

/**
 * Builds the bottom banner for a screen whose content sits in a coordinator layout. No banner ad
 * unit is configured in this build, so the banner's loads fail and it stays hidden. The banner
 * goes at the bottom of the coordinator, over the content.
 */
object BannerAdFactory {

    @JvmStatic
    fun create(coordinator: ViewGroup, content: View, listener: BannerAdView.BannerListener?): BannerAdView? {
        val banner = BannerAdView(coordinator.context, null, listener)
        val params = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.BOTTOM
        banner.layoutParams = params
        return banner
    }
}
