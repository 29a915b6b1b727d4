/*
 * Builds a test screen that lists ad placements in a vertical RecyclerView and shows, for each
 * one, whether its ad loaded. onCreate fills a shared ItemAdapter with items of three kinds. Each
 * item's bindItemView writes its name and a gray "Loading" status, then starts a MoPub request for
 * its ad unit. The ad callbacks then recolor that status: accent on success, or red with the error
 * code name on failure. Banner and rectangle items load into a MoPubView in their own layout,
 * while fullscreen items create an interstitial and wire a button that shows it.
 */
package com.galtetor.app.ads

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.brivelor.safe.R
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubView
import kotlinx.android.synthetic.main.ad_tester.*
import unnamed.flavor
import unnamed.ItemAdapter
import unnamed.LayoutItem
import unnamed.LockScreenActivity
import unnamed.ThemeColors

class AdTesterActivity : LockScreenActivity() {
    /**
     * Single adapter for the whole screen; it stays empty until onCreate hands it the item list.
     */
    private val adapter = ItemAdapter()
    /**
     * Row for a standard banner; name is the label shown and adUnitId is handed to the MoPubView
     * before loading.
     */
    class AdmobBannerItem(private val name: String, private val adUnitId: String
    ) : LayoutItem(R.layout.ad_banner_item) {
        // Every call sets a fresh listener and calls loadAd again, so each bind of a row issues a
        // new ad request and resets the status text to "Loading".
        override fun bindItemView(itemView: View, position: Int) {
            itemView.findViewById<TextView>(R.id.banner_name).text = name
            itemView.findViewById<TextView>(R.id.banner_status).text = "Loading"
            itemView.findViewById<TextView>(R.id.banner_status).setTextColor(ThemeColors.grayColor)
            itemView.findViewById<MoPubView>(R.id.banner_ad).apply {
                adUnitId = this@AdmobBannerItem.adUnitId
                // The listener captures itemView, so results are written into the row view it was
                // bound to, found again by id on each callback.
                bannerAdListener = object : MoPubView.BannerAdListener {
                    override fun onBannerLoaded(view: MoPubView) {
                        itemView.findViewById<TextView>(R.id.banner_status).text = "Loaded successfully!"
                        itemView.findViewById<TextView>(R.id.banner_status).setTextColor(ThemeColors.accentColor)
                    }

                    override fun onBannerFailed(view: MoPubView, errorCode: MoPubErrorCode?) {
                        // A null errorCode still produces a message, because the safe call is
                        // interpolated as "null".
                        itemView.findViewById<TextView>(R.id.banner_status).text = "Failed to load! Code ${errorCode?.name}"
                        itemView.findViewById<TextView>(R.id.banner_status).setTextColor(ThemeColors.redColor)
                    }

                    override fun onBannerClicked(view: MoPubView?) {
                        // stub
                    }

                    override fun onBannerExpanded(view: MoPubView) {
                        // stub
                    }

                    override fun onBannerCollapsed(view: MoPubView) {
                        // stub
                    }
                }
                loadAd()
            }
        }
    }

    /**
     * Same flow as AdmobBannerItem, but with the rectangle layout and its own view ids (rect_name,
     * rect_status, ad).
     */
    class RectangleBannerItem(private val name: String, private val adUnitId: String
    ) : LayoutItem(R.layout.ad_rectangle_item) {
        override fun bindItemView(itemView: View, position: Int) {
            itemView.findViewById<TextView>(R.id.rect_name).text = name
            itemView.findViewById<TextView>(R.id.rect_status).text = "Loading"
            itemView.findViewById<TextView>(R.id.rect_status).setTextColor(ThemeColors.grayColor)
            itemView.findViewById<MoPubView>(R.id.ad).apply {
                adUnitId = this@RectangleBannerItem.adUnitId
                bannerAdListener = object : MoPubView.BannerAdListener {
                    override fun onBannerLoaded(view: MoPubView) {
                        itemView.findViewById<TextView>(R.id.rect_status).text = "Loaded successfully!"
                        itemView.findViewById<TextView>(R.id.rect_status).setTextColor(ThemeColors.accentColor)
                    }

                    override fun onBannerFailed(view: MoPubView, errorCode: MoPubErrorCode?) {
                        itemView.findViewById<TextView>(R.id.rect_status).text = "Loading failed! Code: ${errorCode?.name}"
                        itemView.findViewById<TextView>(R.id.rect_status).setTextColor(ThemeColors.redColor)
                    }

                    override fun onBannerClicked(view: MoPubView?) {
                        // stub
                    }

                    override fun onBannerExpanded(view: MoPubView) {
                        // stub
                    }

                    override fun onBannerCollapsed(view: MoPubView) {
                        // stub
                    }
                }
                loadAd()
            }
        }
    }

    /**
     * Row for a full-screen interstitial; the Activity is kept because MoPubInterstitial is
     * constructed with it.
     */
    class FullscreenAdItem(private val activity: Activity, private val name: String, private val adUnitId: String
    ) : LayoutItem(R.layout.ad_fullscreen_item) {
        override fun bindItemView(itemView: View, position: Int) {
            itemView.findViewById<TextView>(R.id.fullscreen_name).text = name
            itemView.findViewById<TextView>(R.id.fullscreen_status).text = "Loading"
            itemView.findViewById<TextView>(R.id.fullscreen_status).setTextColor(ThemeColors.grayColor)
            // A new interstitial is created on every bind, and the button below is rewired to this
            // latest instance.
            val interstitial = MoPubInterstitial(activity, adUnitId)
            interstitial.interstitialAdListener = object : MoPubInterstitial.InterstitialAdListener {
                override fun onInterstitialLoaded(interstitial: MoPubInterstitial) {
                    itemView.findViewById<TextView>(R.id.fullscreen_status).text = "Loaded successfully!"
                    itemView.findViewById<TextView>(R.id.fullscreen_status).setTextColor(ThemeColors.accentColor)
                }

                override fun onInterstitialFailed(interstitial: MoPubInterstitial, errorCode: MoPubErrorCode?) {
                    itemView.findViewById<TextView>(R.id.fullscreen_status).text = "Loading failed! Code: ${errorCode?.name}"
                    itemView.findViewById<TextView>(R.id.fullscreen_status).setTextColor(ThemeColors.redColor)
                }

                override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
                    // stub
                }

                override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
                    // stub
                }

                override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
                    // stub
                }
            }
            interstitial.load()
            // The row's button gets a listener holding this interstitial, so tapping it shows the
            // ad requested above.
            itemView.findViewById<Button>(R.id.fullscreen_show).setOnClickListener(FullscreenShowClickListener(interstitial))
        }

        /**
         * Holds one interstitial and, on each tap, shows it and then requests another ad on the
         * same instance.
         */
        private class FullscreenShowClickListener(private val interstitial: MoPubInterstitial
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                // Runs before show(), so the lock request is cleared before the full-screen ad
                // takes over the screen.
                LockScreenActivity.clearLockRequest(true)
                interstitial.show()
                // Requesting again right after showing lets the row's listener report on the next
                // ad and lets another tap show it.
                interstitial.load()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ad_tester)

        // Vertical and not reversed, so rows appear top to bottom in the order they are added
        // below.
        recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler_view.adapter = adapter

        // The order of this list is the display order of the rows.
        val adUnits = mutableListOf<LayoutItem>()
        adUnits.add(AdmobBannerItem("Admob Banner Test Ad", ""))
        adUnits.add(FullscreenAdItem(this, "AdColony Fullscreen Ad", ""))
        adUnits.add(FullscreenAdItem(this, "Misc Fullscreen Tag Test", ""))
        adUnits.add(RectangleBannerItem("Misc Rectangle Tag Test", ""))
        adUnits.add(AdmobBannerItem("Misc Tag Buy Banner Ad Test", ""))
        // The boolean picks which import/export ad unit id flavor returns: true for the row
        // labeled as video, false for the interstitial row.
        adUnits.add(FullscreenAdItem(this,
                "Import / Export Video Ad",
                flavor.importInterstitialAdUnitId(true)))
        adUnits.add(FullscreenAdItem(this,
                "Import / Export Interstitial Ad",
                flavor.importInterstitialAdUnitId(false)))
        // Handing the full list to the adapter creates the rows, and binding them starts their ad
        // loads.
        adapter.setItems(adUnits)
    }

    companion object
}
