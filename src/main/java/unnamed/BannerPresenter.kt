/*
 * Controls the banner ad for a host view. On construction it asks the view to show the banner if
 * policy allows and the user has not dismissed it, and refresh removes the banner once either
 * condition fails. Dismissal is recorded in BannerAdState, and both paths check it.
 */
package unnamed

import android.content.Context
import com.galtetor.app.App

class BannerAdPresenter(
    private val context: Context,
    private val view: BannerAdHost,
    private val accountManager: AccountManager2 = App.getAccountManager()
) : BasePresenter() {

    init {

        if (AdDisplayPolicy.shouldShowAd(context, accountManager, AdLocation.BANNER) && !BannerAdState.isDismissed()) {
            view.onFirstPageInstantiated(object : BannerAdView.BannerListener {
                override fun onAdDismissed() {
                    // Dismissal is recorded before the view is removed, so refresh and later
                    // presenter construction skip the banner.
                    BannerAdState.setDismissed(true)
                    view.removeAdView()
                }

            })
        }
    }

    fun refresh() {
        if (!AdDisplayPolicy.shouldShowAd(context, accountManager, AdLocation.BANNER) || BannerAdState.isDismissed()) {
            view.removeAdView()
        }
    }

    fun release() {
        // no-op
    }

}
