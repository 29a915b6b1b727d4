/*
 * Gallery tile variant with its own layout and fit-center off; all binding is inherited from
 * GalleryMediaItem.
 */
package unnamed

import android.view.View
import com.galtetor.app.base.widget.GalleryViewableMediaView

class CropMediaItem(media: MediaItem, isSelected: Boolean, listener: MediaSelectionListener?) :
        GalleryMediaItem(2130968766, media, isSelected, listener) {

    override fun isFitCenter(): Boolean {
        return false
    }

    /**
     * Throws if the layout has no thumbnail view, because of the non-null assertion.
     */
    override fun findThumbnailView(itemView: View): GalleryViewableMediaView =
            itemView.findViewById<GalleryViewableMediaView>(R.id.thumbnail)!!
}
