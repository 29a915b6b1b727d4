package unnamed

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

/**
 * Bottom banner over the main screen: a frame holding one ad network banner. It stays hidden
 * until a banner loads and hides again when one fails. dismiss() removes it for good and tells
 * the listener.
 */
class BannerAdView(context: Context, adUnitId: String?, private val listener: BannerListener?) : FrameLayout(context) {

    interface BannerListener {
        fun onAdDismissed()
    }

    private val banner = MoPubView(context)

    init {
        visibility = View.GONE
        banner.adUnitId = adUnitId
        banner.bannerAdListener = object : MoPubView.BannerAdListener {
            override fun onBannerLoaded(banner: MoPubView) {
                visibility = View.VISIBLE
            }

            override fun onBannerFailed(banner: MoPubView, errorCode: MoPubErrorCode) {
                visibility = View.GONE
            }

            override fun onBannerClicked(banner: MoPubView) {}

            override fun onBannerExpanded(banner: MoPubView) {}

            override fun onBannerCollapsed(banner: MoPubView) {}
        }
        addView(banner, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun loadAd() {
        banner.loadAd()
    }

    fun dismiss() {
        visibility = View.GONE
        destroy()
        listener?.onAdDismissed()
    }

    fun destroy() {
        banner.destroy()
    }
}
