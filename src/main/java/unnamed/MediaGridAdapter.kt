/*
 * Delegate that shows one MediaItem as a full-width zoomable page, whatever the position. Binding
 * sizes the image from the display metrics and shows the play button only for video mimetypes. It
 * reports play taps, taps and pinch scaling to the optional page listener.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galtetor.app.base.view.ViewableMediaView

class MediaGridAdapter(private val media: MediaItem, private val listener: CollectionPagerAdapter.PageEventListener?)
    : MultiTypeAdapter.ItemDelegate<ItemViewHolder>() {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return createHolder(parent, viewType)
    }

    override fun bindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Inflated with a null parent, so no parent supplies layout params for the root.
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(2130968755, null))
    }

    fun bindItem(holder: ItemViewHolder, position: Int) {
        holder.view.findViewById<ImageView>(R.id.play).visibility =
                if (MimeTypes.isVideo(media.mimetype)) View.VISIBLE else View.GONE
        holder.view.findViewById<ImageView>(R.id.play).setOnClickListener { listener?.onItemSelected(media) }
        // Taps on the row and on the photo both call onItemRemoved; only the play button calls
        // onItemSelected.
        holder.view.setOnClickListener { listener?.onItemRemoved(media) }
        val image = holder.view.findViewById<ViewableMediaView>(R.id.image)
        val layoutParams = image.layoutParams
        val metrics = holder.view.context.resources.displayMetrics
        // The height works back to the screen height: on 1080x1920, ratio is 0.5625 and 1080 /
        // 0.5625 gives 1920.
        val ratio = metrics.widthPixels.toFloat() / (metrics.heightPixels.toFloat())
        layoutParams.width = metrics.widthPixels
        layoutParams.height = (metrics.widthPixels / ratio).toInt()
        image.layoutParams = layoutParams
        image.setViewableMedia(media)
        image.photoViewAttacher
                .setOnPhotoTapListener(object : PhotoViewCallbacks.PhotoViewTapCallback {
                    override fun onTap(view: View, x: Float, y: Float) {
                        listener?.onItemRemoved(media)
                    }
                })
        image.photoViewAttacher.setOnPhotoScaleListener(object : PhotoViewCallbacks.PhotoViewScaleCallback {
            override fun onScale(scaleFactor: Float, focusX: Float, focusY: Float) {
                // Each step reports the attacher's current overall scale, not the per-step
                // scaleFactor.
                listener?.onItemDragged(media, image.photoViewAttacher.getScale())
            }
        })
        holder.view.tag = media
    }
}
