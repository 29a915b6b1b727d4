/*
 * Defines per-context flags for which media action buttons to show, plus a shared helper that
 * turns those flags into Android view visibility. Each implementation passes itself to the helper,
 * which reads the flags and sets each button to VISIBLE or GONE.
 */
package unnamed

import android.view.View
import android.widget.ImageButton
import com.galtetor.app.base.widget.FloatingActionMenu

interface ActionVisibility {
    fun isAvailable(): Boolean
    fun isShareVisible(): Boolean
    fun isMenuVisible(): Boolean
    fun isExportVisible(): Boolean
    fun isMoveVisible(): Boolean
    fun isDeleteVisible(): Boolean

    fun applyVisibility(share: ImageButton, export: ImageButton, move: ImageButton, delete: ImageButton, menu: FloatingActionMenu?)

    object VisibilityHelper {
        fun applyVisibility(visibility: ActionVisibility, share: ImageButton, export: ImageButton, move: ImageButton, delete: ImageButton, menu: FloatingActionMenu?) {
            share.visibility = if (visibility.isShareVisible()) View.VISIBLE else View.GONE
            export.visibility = if (visibility.isExportVisible()) View.VISIBLE else View.GONE
            move.visibility = if (visibility.isMoveVisible()) View.VISIBLE else View.GONE
            delete.visibility = if (visibility.isDeleteVisible()) View.VISIBLE else View.GONE

            // A hidden menu is removed with setRemoved rather than set to GONE, and a null menu is
            // skipped in both branches.
            if (visibility.isMenuVisible()) {
                menu?.visibility = View.VISIBLE
            } else {
                menu?.setRemoved(true)
            }
        }
    }
}
