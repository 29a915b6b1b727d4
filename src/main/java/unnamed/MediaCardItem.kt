/*
 * Binds a wide media row: a thumbnail, the file name, a size and date line, and a container whose
 * background shows selection. Colors are resolved on first bind and cached in fields. Clicks and
 * long clicks go to the optional MediaSelectionListener, and a long click is handled only when a
 * listener exists.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galtetor.app.App
import com.galtetor.app.base.widget.GalleryViewableMediaView
import com.galtetor.core.utilities.FileUtils
import java.text.DateFormat
import java.util.Date

class MediaCardItem(override val media: MediaItem, override var isSelected: Boolean, val listener: MediaSelectionListener?)
    : LayoutItem(2130968750), SelectableMedia {
    /**
     * -1 marks a color not yet resolved; the first bindItemView fills both fields.
     */
    private var selectedColor: Int = -1
    private var normalColor: Int = -1

    override fun bindItemView(itemView: View, position: Int) {
        if (selectedColor == -1) {
            val color = DisplayUtils.resolveAttrData(itemView.context, com.github.ajalt.reprint.module.spass.R.attr.colorAccent)
            // The selected background is the theme accent at 26% alpha.
            selectedColor = ColorUtils.withAlpha(color, 0.26f)
        }
        if (normalColor == -1) {
            normalColor = itemView.context.getColorCompat(android.R.color.transparent)
        }
        val thumbnail = itemView.findViewById<GalleryViewableMediaView>(R.id.thumbnail)
        thumbnail.let {
            it.setMediaItem(media)
            // The name appears in its own TextView below, so the thumbnail gets an empty filename
            // and no sync state.
            it.setFilename("")
            it.setIsSpaceSaved(App.getSpaceSaver().canSaveMedia(media))
            it.setShouldDrawSyncState(false)
            it.loadThumbnail()
        }
        itemView.findViewById<LinearLayout>(R.id.container).let {
            it.setBackgroundColor(if (isSelected) selectedColor else normalColor)
            it.setOnClickListener { listener?.onMediaClick(media) }
            it.setOnLongClickListener {
                listener?.run {
                    onMediaLongClick(media)
                    true
                } ?: false
            }
        }
        itemView.findViewById<TextView>(R.id.filename).text = media.name
        // createdTime is multiplied by 1000, so it is treated as seconds; 1,500 becomes 1,500,000
        // milliseconds.
        itemView.findViewById<TextView>(R.id.stats).text = itemView.context.getFormattedString(2131296526,
                FileUtils.formatSizeDecimal(media.size),
                DateFormat.getDateInstance().format(Date(media.createdTime * 1000))
        )
        // Only the top padding changes: 24dp for position 0 and 16dp for every other row, with
        // left, right and bottom kept.
        itemView.setPadding(itemView.paddingLeft,
                if (position == 0) itemView.context.dipToPx(24f).toInt() else itemView.context.dipToPx(16f).toInt(),
                itemView.paddingRight, itemView.paddingBottom)
    }
}
