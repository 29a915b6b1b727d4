/*
 * Base for selectable gallery tiles. bindItemView pushes the media, its name, selection and
 * space-saving state into a thumbnail view that each subclass locates, and the subclass also
 * chooses fit-center. Clicks and long clicks go to the optional MediaSelectionListener.
 */
package unnamed

import android.view.View
import com.galtetor.app.App
import com.galtetor.app.base.widget.GalleryViewableMediaView

abstract class GalleryMediaItem(layoutRes: Int, override val media: MediaItem, override var isSelected: Boolean,
                                val listener: MediaSelectionListener?)
        : LayoutItem(layoutRes), SelectableMedia {
    override fun bindItemView(itemView: View, position: Int) {
        val view = findThumbnailView(itemView)
        view.setMediaItem(media)
        view.setFilename(media.name)
        view.setSelected(isSelected)
        view.setIsSpaceSaved(App.getSpaceSaver().canSaveMedia(media))
        view.setShouldDrawSyncState(true)
        view.setFitCenter(isFitCenter())
        view.loadThumbnail()
        view.setOnClickListener { listener?.onMediaClick(media) }
        // The long click counts as handled only when a listener exists; with none it returns
        // false.
        view.setOnLongClickListener {
            listener?.run {
                onMediaLongClick(media)
                true
            } ?: false
        }
    }

    protected abstract fun findThumbnailView(itemView: View): GalleryViewableMediaView

    protected abstract fun isFitCenter(): Boolean
}
