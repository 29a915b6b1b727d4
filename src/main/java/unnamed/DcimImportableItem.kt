/*
 * Turns one MediaStore media row into an ImportableItem. fromCursor reads the cursor's current row
 * and, for videos, looks up a thumbnail path. loadThumbnail later draws the item into an
 * ImageView, using Glide for videos and ThumbnailGenerator for everything else. Equality and
 * hashing both use the id, path, name, mime type and thumbnail path.
 */
package unnamed

import android.content.ContentResolver
import android.content.ContentUris
import android.provider.MediaStore
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File

class DcimImportableItem(
        id: String,
        uri: String,
        albumName: String,
        mimetype: String,
        thumbUri: String
) : ImportableItem {
    /**
     * Holds the MediaStore _ID as text; loadThumbnail parses it back with toLong.
     */
    override val id: String = id
    private val uri: String = uri
    override val file: File = File(uri)
    val thumbFile = File(thumbUri)
    override val mimeType: String = mimetype
    private var thumbUri: String = thumbUri
    /**
     * Holds the bucket display name, meaning the album's name, not the file's name.
     */
    override val name: String = albumName;

    companion object {
        fun fromCursor(dataCursor: android.database.Cursor, contentResolver: ContentResolver): DcimImportableItem {
            // The cursor must already be positioned on a valid row.
            if (!dataCursor.isValidRow) {
                throw IllegalStateException("Attempting to retrieve data from an invalid cursor")
            }
            // These `!!` calls throw NullPointerException when the column value is null.
            val albumName = dataCursor.getStringByName(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)!!
            val content = dataCursor.getStringByName(MediaStore.Images.Media.DATA)!!
            val id = dataCursor.getLongByName(MediaStore.Images.Media._ID)
            val mimeType = try {
                dataCursor.getStringByName(MediaStore.Files.FileColumns.MIME_TYPE)!!
            } catch (e: Exception) {
                "image/*"
            }
            // The thumbnail path starts as the media file itself, so images, and videos without a
            // thumbnail row, use their own file.
            var thumbUri = content
            // retrieve thumbnail
            if (MimeTypes.isVideo(mimeType)) {
                val thumbsUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI
                val projection = MediaProjections.thumbnailProjection
                // Looks up thumbnails by video id. A null cursor, no matching row or a null DATA
                // value all leave thumbUri as the video's own path; for example, video 42 with no
                // thumbnail row gets thumbFile equal to its own file.
                val thumbCursor = contentResolver.query(
                        thumbsUri,
                        projection.toTypedArray(),
                        MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                        arrayOf(id.toString()),
                        null)
                thumbCursor?.use {
                    if (thumbCursor.moveToFirst()) {
                        thumbUri = thumbCursor.getStringByName(MediaStore.Images.Thumbnails.DATA) ?: content
                    }
                }
            }
            return DcimImportableItem(id.toString(),
                    content,
                    albumName,
                    mimeType,
                    thumbUri)
        }
    }

    override fun loadThumbnail(view: ImageView) {
        if (MimeTypes.isVideo(mimeType)) {
            // Builds a content URI from the id, so id "42" becomes the external video media URI
            // with 42 appended, and Glide loads from that.
            val videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id.toLong())
            Glide.with(view.context)
                    .load(videoUri)
                    .centerCrop()
                    .into(view)
        } else {
            // Non-video items are decoded from thumbFile, which for images is the DATA path.
            ThumbnailGenerator.forStreamFile(thumbFile).centerCrop().into(view)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DcimImportableItem) return false

        if (id != other.id) return false
        if (uri != other.uri) return false
        if (name != other.name) return false
        if (mimeType != other.mimeType) return false
        if (thumbUri != other.thumbUri) return false

        return true
    }

    /**
     * Combines the same five fields as equals, multiplying by 31 at each step, so items that are
     * equal also have equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + uri.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + thumbUri.hashCode()
        return result
    }

    override fun toString(): String {
        return "DcimImportableItem(id=$id, uri=$uri, albumName=$name, mimetype=$mimeType, thumbUri=$thumbUri)"
    }
}
