/*
 * Contract between album-list logic and its screen. It reads and replaces the lists of albums and
 * shared-album models, and adds, removes or refreshes single entries keyed by manifest id plus
 * album id. It also drives dialogs, hints, menus and navigation. The dialog listeners receive the
 * entered text, the EditText and the DialogInterface, so callers can validate input and dismiss
 * the dialog themselves.
 */
package unnamed

import android.content.DialogInterface
import android.support.annotation.StringRes
import android.view.View
import android.widget.EditText
import com.github.clans.fab.FloatingActionMenu

interface AlbumsView : RxServiceContextBridge {

    fun getAlbums(): MutableList<Album>
    fun setAlbums(albums: MutableList<Album>?)
    fun addAlbum(album: Album)
    fun removeAlbum(manifestId: String, albumId: String)
    fun updateAlbum(manifestId: String, albumId: String)

    fun updateAlbum(manifestId: String, model: SharedAlbumModel)
    fun setSharedAlbums(albums: MutableList<SharedAlbumModel>?)

    fun showCreateAlbumDialog(listener: (String, EditText, DialogInterface) -> Unit)
    fun showPasswordInputDialog(listener: (String, EditText, DialogInterface) -> Unit)
    fun showMessage(message: String)
    fun showHint(hint: Hint)
    fun removeHint(hint: Hint)
    fun updateHintProgress(progress: Int)
    fun showAlbumMenu(view: View, album: Album)
    fun showInviteDialog()
    fun openAlbum(manifestId: String, albumId: String)
    fun setFloatingActionMenu(menu: FloatingActionMenu)
    fun showMessage(@StringRes messageRes: Int)
}
