/*
 * Stateless dialog click handler that ignores the dialog and the pressed button and only tracks
 * one analytics event.
 */
package com.galtetor.app.sync

import android.content.DialogInterface
import com.galtetor.app.App
import unnamed.AnalyticsEvents
internal object AppActionClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        App.getAnalytics().track(AnalyticsEvents.settingsPrivateCloudDeleteLater)
    }

}
