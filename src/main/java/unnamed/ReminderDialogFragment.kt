/*
 * Shows the reminder layout in an alert dialog with one close button; both the button and any
 * dismissal switch the reminder preference off.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import com.galtetor.app.App

class ReminderDialogFragment : PrivateBaseDialogFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
                .setView(R.layout.view_pro_reminder_dialog)
                .setPositiveButton(R.string.reminder_close) { _, _ ->
                    AppInstallPrefs.setReminderEnabled(activity, false)
                }
                .create()
    }

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)
        // The application context is used here because a fragment's activity can be null once it
        // is detached.
        AppInstallPrefs.setReminderEnabled(App.getInstance(), false)
    }
}
