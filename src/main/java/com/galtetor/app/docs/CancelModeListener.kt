/*
 * When the mode-change dialog is cancelled, this reselects the previous mode's tab without
 * animating, because both arguments match, and then closes the dialog.
 */
package com.galtetor.app.docs

import android.content.DialogInterface

import android.support.v7.app.AlertDialog
import unnamed.CaptureMode

internal class CancelModeListener(private val alertDialog: AlertDialog, private val activity: DocCameraActivity, private val mode: CaptureMode?, private val previousMode: CaptureMode) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        activity.transitionMode(previousMode, previousMode)
        alertDialog.dismiss()
    }
}
