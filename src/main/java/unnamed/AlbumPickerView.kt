/*
 * The callbacks AlbumPickerPresenter calls to show loading, album and empty states, toasts and a
 * password prompt, and to open an album.
 */
package unnamed

import android.content.DialogInterface
import android.widget.EditText

interface AlbumPickerView : PermissionLifecycleProvider {
    fun showToast(message : Int)
    fun openAlbum(album: ImportableAlbum)
    fun showPasswordDialog(listener: (String, EditText, DialogInterface) -> Unit)
    fun showAlbums(albums: List<ImportableAlbum>)
    fun showLoading()
    fun showEmpty()
}
