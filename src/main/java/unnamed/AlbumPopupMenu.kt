/*
 * Shows an album's popup menu on an anchor view: the menu resource is inflated, subclasses may
 * adjust items, and each tap goes to onMenuItemSelected with that album.
 */
package unnamed

import android.support.v7.widget.PopupMenu
import android.view.Menu
import android.view.View

abstract class AlbumPopupMenu(protected val activity: BaseActivity2, private val menuResId: Int) {

  fun showMenu(anchor: View, album: Album) {
    val popup = PopupMenu(activity, anchor)
    val menu = popup.menu
    popup.menuInflater.inflate(menuResId, menu)
    populateMenu(menu, album)

    popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener {
      // Its result becomes the listener's result, telling PopupMenu whether the tap was handled.
      menuItem -> onMenuItemSelected(album, menuItem.itemId)
    })
    popup.show()
  }

  protected open fun populateMenu(menu: Menu, album: Album) {}

  abstract fun onMenuItemSelected(album: Album,
                                  menuItemId: Int): Boolean
}
