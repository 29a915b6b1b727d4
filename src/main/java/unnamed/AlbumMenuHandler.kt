/*
 * Builds the overflow menu for a local album and carries out its actions. populateMenu trims the
 * menu to the delete item that fits the album. onMenuItemSelected routes either delete item to a
 * confirmation dialog and opens AlbumSettingsActivity for settings. For the trash, confirming
 * empties its contents and reports the count to analytics. For other albums, confirming moves the
 * album to the trash and shows a Snackbar on `container`.
 */
package unnamed

import android.content.DialogInterface
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.view.Menu
import android.view.View
import com.galtetor.app.App
import com.galtetor.app.R
import com.galtetor.app.media.view.AlbumSettingsActivity

class AlbumMenuHandler(activity: BaseActivity2,
                       private val container: View): AlbumPopupMenu(activity, R.menu.folder_overflow) {

    /**
     * permanently_delete stays only for regular unlocked albums and delete_folder only for the
     * trash, so an album that is neither shows no delete item.
     */
    override fun populateMenu(menu: Menu, album: Album) {
        if (!album.isRegularUnlocked()) {
            menu.removeItem(R.id.permanently_delete)
        }
        if (!album.isTrash()) {
            menu.removeItem(R.id.delete_folder)
        }
    }

    /**
     * Any id other than the two delete items and settings throws, so every item in the menu
     * resource must be handled here.
     */
    override fun onMenuItemSelected(album: Album, item: Int): Boolean {
        when (item) {
            R.id.delete_folder, R.id.permanently_delete -> {
                confirmAlbumRemoval(album)
            }
            R.id.settings -> {
                activity.startActivityUnlocked(AlbumSettingsActivity.newIntent(activity, album.getId()))
            }
            else -> throw IllegalArgumentException("Unexpected menu item")
        }

        return true
    }

    private fun confirmAlbumRemoval(album: Album) {
        // Skips the dialog while the activity is finishing, because a dialog cannot be shown on a
        // window that is going away.
        if (activity.isFinishing) return

        if (album.getSpecialType() == SystemFolder.TRASH) {
            // The quantity string picks its plural form from the total count and also formats that
            // count into the message.
            val plural = activity.getResources().getQuantityString(R.plurals.permanently_delete_folder_message, album.getTotalCount(), album.getTotalCount())
            AlertDialog.Builder(activity)
                    .setTitle(R.string.delete_local_folder)
                    .setMessage(plural)
                    .setNegativeButton(R.string.cancel, NoOpClickListener)
                    .setPositiveButton(R.string.delete, TrashConfirmListener(album))
                    .show()
        } else {
            val message = activity.getString(R.string.delete_local_folder_message)
            val d = DialogHelper.showStringDialog(activity, message)

            d?.let {
                // The click listener set directly on the button replaces the dialog's default
                // dismiss-on-click, so the handler dismisses the dialog itself after moving the
                // album.
                it.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.move_to_trash)
                it.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                    album.moveToTrash()
                    Snackbar.make(container, R.string.deleted_local_folder, Snackbar.LENGTH_LONG).show()
                    d.dismiss()
                }
            }
        }
    }

    private class TrashConfirmListener(val album: Album): DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // The count is read before deleteContents so that analytics records how many items
            // were removed.
            val count = album.getTotalCount()
            album.deleteContents()
            dialog.dismiss()
            App.getAnalytics().track(AnalyticsEvents.emptyTrash, "num" to count)
        }
    }

    private object NoOpClickListener: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // NO-OP
        }
    }
}
