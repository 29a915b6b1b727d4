/*
 * Shows a blocking upgrade screen whose button opens the store listing for a fixed package id,
 * with "force-upgrade" passed as the third argument. On creation it also starts a purchase-state
 * query on the io scheduler, and each resume records a view event. If no activity can open the
 * store, the ActivityNotFoundException is logged and a long toast is shown instead of crashing.
 */
package com.galtetor.app.forceupgrade

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import com.galtetor.app.App
import com.brivelor.safe.R
import unnamed.AnalyticsEvents
import unnamed.AppInstallChecker
import unnamed.ThemedActivity
import rx.schedulers.Schedulers
import unnamed.Logger

class ForceUpgradeActivity : ThemedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_upgrade)

        // The stream is subscribed with no callbacks, so nothing here reads the purchase states;
        // the call only starts the fetch.
        App.getPaymentManager().getPurchaseStates(App.getInstance().createPaymentClient(this))
            .subscribeOn(Schedulers.io())
            .subscribe()

        findViewById<Button>(R.id.update).setOnClickListener {
            try {
                AppInstallChecker.openPlayStore(this, "com.getkeepsafe.familyvault", "force-upgrade")
            } catch (e: ActivityNotFoundException) {
                Logger.error(e, "Failed to launch the Play Store; what strange device are we on?")
                Toast.makeText(this, R.string.error_opening_play_store, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracking runs in onResume rather than onCreate, so every return to this screen counts as
        // a view.
        App.getAnalytics().track(AnalyticsEvents.forceUpdateActivityView)
    }

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context): Intent = Intent(context, ForceUpgradeActivity::class.java)
    }
}
