/*
 * Declares what a media list screen offers its controller. That covers selection and action mode;
 * title, toolbar and header; loading, refresh and empty states; and read, write and remove access
 * to the shown media by position.
 */
package unnamed

import android.content.DialogInterface
import android.view.ActionMode
import android.widget.ImageView

interface MediaListView : ServiceContextBridge, MediaViewerView {
    val mediaAdapter: ProgressSnackbarController

    /*
     * Show a confirm dialog.
     */
    fun showConfirmDialog(listener: DialogInterface.OnClickListener)

    fun finishActionMode()
    fun setRefreshing(refreshing: Boolean)
    fun setTitleRes(title: Int)
    fun setEmptyStateVisible(emptyVisible: Boolean)

    fun showStats(stats: VaultChanges.Stats?)

    fun setInvitePromptVisible(editable: Boolean)

    fun setFabVisible(active: Boolean)

    fun bindAlbum(album: ViewType?)

    fun setTitle2(s: String?)

    val headerImage: ImageView

    /**
     * Selection is exposed both as a List here and as a Set through selectedSet.
     */
    fun getSelectedMediaList(): List<MediaItem>

    val selectedSet: Set<MediaItem>

    fun clearSelection()

    fun selectMedia(mediaItem: MediaItem?)


    fun startActionMode(callback: ActionMode.Callback): ActionMode

    fun setMediaList(mediaList: List<MediaItem>)

    val toolbarHost: FolderActionsPresenter

    fun isSelectionActive(): Boolean

    fun setSelectable(isSelectable: Boolean)

    fun setUiState(filenameVisible: Boolean, capturedTimeVisible: Boolean, statsVisible: Boolean)

    fun refreshMediaList()
    fun showEmptyView()
    fun onActionModeCreated()
    fun resetToolbar()

    /**
     * getMediaAt, setMediaAt and removeMediaAt all address the shown media by the same position
     * index pos.
     */
    fun getMediaAt(pos: Int): MediaItem

    fun setMediaAt(pos: Int, media: MediaItem)

    fun updateItemRange(positionStart: Int, positionEnd: Int, itemCount: Int)
    fun setTitleResource(id: Int, detail: String?)
    fun setLoading(show: Boolean)
    fun removeMediaAt(pos: Int)
    fun showMessage(message: String)
}
