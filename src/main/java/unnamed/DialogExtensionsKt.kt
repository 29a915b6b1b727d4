package unnamed

import android.support.v7.app.AlertDialog
import android.app.Dialog
import android.view.WindowManager

/**
 * Returns null when the window token is no longer valid, so callers can tell the dialog never
 * appeared.
 */
fun <T : Dialog> T.showSafely(): T? {
    try {
        show()
        return this
    } catch (e: WindowManager.BadTokenException) {
        // unable to display, not much we can do here
        return null
    }
}

/**
 * Creates the dialog, then shows it behind the same guard.
 */
fun <T : AlertDialog.Builder> T.showSafely(): AlertDialog? = create().showSafely()
