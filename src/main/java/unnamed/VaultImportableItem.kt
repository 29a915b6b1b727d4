/*
 * Presents a stored media item as an importable item labelled by its album name, and loads
 * thumbnails with the item's EXIF rotation.
 */
package unnamed

import android.widget.ImageView
import java.io.File

class VaultImportableItem(private val albumName: String, val media: MediaItem) : ImportableItem {
    /**
     * Id, mimetype and both variant files are read once, at construction.
     */
    private val mediaId = media.id
    private val mimetype = media.mimetype
    private val originalFile = media.getFile(MediaVariant.ORIGINAL)
    private val thumbnailFile = media.getFile(MediaVariant.THUMBNAIL)
    override val name: String
        get() = albumName
    override val file: File
        get() = originalFile
    override val id: String
        get() = mediaId

    override val mimeType: String
        get() = mimetype

    override fun loadThumbnail(view: ImageView) {
        // The thumbnail variant is rotated by the stored EXIF orientation before display.
        ThumbnailGenerator.request(media, MediaVariant.THUMBNAIL)
                .rotate(media.exifOrientation)
                .into(view)
    }

    /**
     * Equality and hashCode both use the album name and the media item, so equal items hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is VaultImportableItem) {
            if (name == other.name && media == other.media) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + media.hashCode()
        return result
    }

    override fun toString(): String {
        return "VaultImportableItem(albumName=$name, media=$media)"
    }

}
