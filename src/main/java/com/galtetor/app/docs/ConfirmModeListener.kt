/*
 * Handles the positive button of the mode-change dialog by passing the chosen mode, which may be
 * null, to the presenter's onModeSelected and then dismissing the dialog.
 */
package com.galtetor.app.docs

import android.view.View

import android.support.v7.app.AlertDialog
import unnamed.CaptureMode

internal class ConfirmModeListener(private val alertDialog: AlertDialog, private val activity: DocCameraActivity, private val mode: CaptureMode?, private val previousMode: CaptureMode) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.presenter.onModeSelected(mode)
        alertDialog.dismiss()
    }
}
