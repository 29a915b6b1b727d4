package unnamed

import android.content.DialogInterface
import android.support.annotation.StringRes
import android.view.View
import android.widget.EditText

/**
 * Screen contract for the album list. Dialog actions receive the entered text, the EditText and
 * the dialog, so the caller can validate input and close the dialog itself.
 */
interface AlbumsView : RxServiceContextBridge {

    fun refreshAlbums()
    var albums: List<Album>

    fun updateSharedModel(albumId: String, model: SharedAlbumModel?)
    fun setSharedAlbums(models: List<SharedAlbumModel>)

    fun showInputDialog(action: (String, EditText, DialogInterface) -> Unit)
    fun showRenameDialog(action: (String, EditText, DialogInterface) -> Unit)
    fun showError(message: String)
    fun showHint(hint: Hint)
    fun showAlbumMenu(anchor: View, album: Album)
    fun showInvite(albumName: String, shareUrl: String)
    fun showAlert(title: String, message: String)
    fun openAlbum(album: Album)
    fun showShareDialog(albumName: String, shareUrl: String)
    fun showTitle(@StringRes titleRes: Int)
    fun showSnackbar(@StringRes messsageRes: Int)
}
