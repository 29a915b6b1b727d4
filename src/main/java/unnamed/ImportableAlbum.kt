/*
 * Describes an album offered for import: its name, items, thumbnail and an optional password lock.
 */
package unnamed

import android.widget.ImageView

interface ImportableAlbum {
    fun loadThumbnail(imageView: ImageView)
    val name: String
    val items: List<ImportableItem>
    val isProtected: Boolean
    fun checkPassword(value: String): Boolean
}
