/*
 * A shared singleton handler for the dialog's negative button that records the "upgrade required
 * later" event, whichever button index it receives.
 */
package com.galtetor.app.help

import android.content.DialogInterface
import com.galtetor.app.App
import unnamed.AnalyticsEvents

internal object AnalyticsClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        App.getAnalytics().track(AnalyticsEvents.upgradeRequiredLater)
    }
}
