/*
 * Handles the negative button of the mode-change dialog by reselecting the previous mode's tab,
 * which does not animate because both modes match, and then dismissing the dialog.
 */
package com.galtetor.app.docs

import android.view.View

import android.support.v7.app.AlertDialog
import unnamed.CaptureMode

internal class RevertModeListener(private val alertDialog: AlertDialog, private val activity: DocCameraActivity, private val mode: CaptureMode?, private val previousMode: CaptureMode) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.transitionMode(previousMode, previousMode)
        alertDialog.dismiss()
    }
}
