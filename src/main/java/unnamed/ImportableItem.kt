/*
 * Describes one media file offered for import: its identity, type, file and thumbnail loading.
 */
package unnamed

import android.widget.ImageView

import java.io.File

interface ImportableItem {
    val id: String
    val name: String
    val mimeType: String
    val file: File
    fun loadThumbnail(imageView: ImageView)
}
