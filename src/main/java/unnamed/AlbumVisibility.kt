/*
 * Visibility set that shows share, export, delete and the floating menu but hides move. The
 * factory returns it when neither the trash check nor the share-only case matches.
 */
package unnamed

import android.widget.ImageButton
import com.galtetor.app.base.widget.FloatingActionMenu

object AlbumVisibility : ActionVisibility {
    override fun applyVisibility(share: ImageButton, export: ImageButton, move: ImageButton, delete: ImageButton, menu: FloatingActionMenu?) {
        ActionVisibility.VisibilityHelper.applyVisibility(this, share, export, move, delete, menu)
    }

    override fun isAvailable() = true
    override fun isShareVisible() = true
    override fun isMenuVisible() = true
    override fun isExportVisible() = true
    override fun isMoveVisible() = false
    override fun isDeleteVisible() = true
}
