/*
 * Visibility set that shows only the move and delete buttons. Share and export are GONE, and the
 * shared helper removes the floating menu.
 */
package unnamed

import android.widget.ImageButton
import com.galtetor.app.base.widget.FloatingActionMenu

object AlbumOnlyVisibility : ActionVisibility {
    override fun applyVisibility(share: ImageButton, export: ImageButton, move: ImageButton, delete: ImageButton, menu: FloatingActionMenu?) {
        ActionVisibility.VisibilityHelper.applyVisibility(this, share, export, move, delete, menu)
    }

    override fun isAvailable() = false
    override fun isShareVisible() = false
    override fun isMenuVisible() = false
    override fun isExportVisible() = false
    override fun isMoveVisible() = true
    override fun isDeleteVisible() = true
}
