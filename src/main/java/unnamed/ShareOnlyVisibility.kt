package unnamed

import android.widget.ImageButton
import com.galtetor.app.base.widget.FloatingActionMenu

/**
 * Shows all four buttons and the menu. Chosen for the FAMILY_VAULT flavor or a known manifest id.
 */
object ShareOnlyVisibility : ActionVisibility {
    override fun applyVisibility(share: ImageButton, export: ImageButton, move: ImageButton, delete: ImageButton, menu: FloatingActionMenu?) {
        ActionVisibility.VisibilityHelper.applyVisibility(this, share, export, move, delete, menu)
    }

    override fun isAvailable() = true
    override fun isShareVisible() = true
    override fun isMenuVisible() = true
    override fun isExportVisible() = true
    override fun isMoveVisible() = true
    override fun isDeleteVisible() = true
}
