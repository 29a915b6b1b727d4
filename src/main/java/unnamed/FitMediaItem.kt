/*
 * Gallery tile variant with its own layout and fit-center on; apart from that it matches
 * CropMediaItem, including the non-null lookup of the thumbnail view.
 */
package unnamed

import android.view.View
import com.galtetor.app.base.widget.GalleryViewableMediaView

class FitMediaItem(media: MediaItem, isSelected: Boolean, listener: MediaSelectionListener?) :
        GalleryMediaItem(2130968746, media, isSelected, listener) {
    override fun isFitCenter(): Boolean = true

    override fun findThumbnailView(itemView: View): GalleryViewableMediaView =
            itemView.findViewById<GalleryViewableMediaView>(R.id.thumbnail)!!
}
