package unnamed

import android.view.View

/**
 * Base class for managing a list of albums and the existent Hints to be shown.
 */
abstract class AlbumListBase : Presenter<AlbumsView>(), Hint.HintActionListener, ItemAdapter.OnItemMovedListener, ItemAdapter.OnItemRemovedListener, AlbumClickListener {
  abstract fun reloadAlbums()

  abstract fun showAlbums()

  override fun onActionSelected(hint: Hint) {
    this.view?.showHint(hint)
  }

  override fun onItemRemoved(item: AdapterItem<*>) {
    if (item is AlbumHintItem) {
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
      this.view?.openAlbum(album.manifestId, album.id)
    }
  }

  override fun onAlbumOverflowClick(view: View, album: Album) {
    this.view?.showAlbumMenu(view, album)
  }

  /**
   * Starts a name dialog to unlock an album.
   *
   * @param albumView View for this album.
   * @param album Album to unlock.
   */
  private fun showNameDialog(albumView: View, album: Album) {
    this.view?.showPasswordInputDialog { text, editText, dialog ->
      if (album.unlock(text)) {
        dialog.dismiss()
        this.view?.openAlbum(album.manifestId, album.id)
        // postInvalidate may be called off the UI thread, so the tile redraws in its new unlocked
        // state.
        albumView.postInvalidate()
      } else {
        // On a wrong name the field is emptied and the dialog stays open for another try.
        editText.setText("")
        this.view?.showMessage(R.string.password_mismatch_message)
      }
    }
  }
}
