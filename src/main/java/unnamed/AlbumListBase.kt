package unnamed

import android.view.View

/**
 * Base class for managing a list of albums and the existent Hints to be shown.
 */
abstract class AlbumListBase : Presenter<AlbumsView>(), Hint.HintPresenter, ItemAdapter.OnItemMovedListener, ItemAdapter.OnItemRemovedListener, AlbumListener {
  abstract fun reloadAlbums()

  abstract fun showAlbums()

  override fun onActionSelected(hint: Hint) {
    view()?.showHint(hint)
  }

  override fun onItemRemoved(item: Row<*>) {
    if (item is HintRow) {
      HintManager.trackSwipeDismissed(item.albumHint)
    }
  }

  override fun onAlbumClick(view: View, album: Album) {
    // The name prompt appears only for an album that is locked and not yet unlocked; any other
    // album opens straight away.
    if (album.isLocked && !album.isUnlocked) {
      view.isSelected = false
      showNameDialog(view, album)
    } else {
      view()?.openAlbum(album.manifestId, album.id)
    }
  }

  override fun onAlbumOverflowClick(view: View, album: Album) {
    view()?.showAlbumMenu(view, album)
  }

  /**
   * Starts a name dialog to unlock an album.
   *
   * @param albumView View for this album.
   * @param album Album to unlock.
   */
  private fun showNameDialog(albumView: View, album: Album) {
    view()?.promptName { text, editText, dialog ->
      if (album.unlock(text)) {
        dialog.dismiss()
        view()?.openAlbum(album.manifestId, album.id)
        // postInvalidate may be called off the UI thread, so the tile redraws in its new unlocked
        // state.
        albumView.postInvalidate()
      } else {
        // On a wrong name the field is emptied and the dialog stays open for another try.
        editText.setText("")
        view()?.showMessage(R.string.password_mismatch_message)
      }
    }
  }
}
