package unnamed

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import android.widget.ImageView
import com.galtetor.app.App
import rx.Observable

/**
 * Import source over the device's public gallery: the images and videos MediaStore records,
 * grouped into albums by bucket (folder) name, newest first. An album's key is its bucket name.
 * The import job moves the file into the vault (deleting the gallery copy and its MediaStore row),
 * as ImportUriTask does for MediaStore uris.
 */
class MediaStoreImportSource(private val context: Context = App.getInstance()) : AlbumSource {

    override val albums: Observable<ImportableAlbum>
        get() = Observable.fromCallable<List<ImportableAlbum>> {
            queryItems(null).groupBy { it.name }.map { (name, items) -> BucketAlbum(name, items) }
        }.flatMapIterable { it }

    /**
     * A null key yields an empty stream, as in MediaManifestSource.
     */
    override fun getItems(albumId: String?): Observable<ImportableItem> {
        return if (albumId != null) {
            Observable.fromCallable<List<ImportableItem>> { queryItems(albumId) }.flatMapIterable { it }
        } else {
            Observable.empty()
        }
    }

    override fun createImportJob(manifestId: String, albumId: String, importableItem: ImportableItem): StorageTask {
        val base = if (MimeTypes.isVideo(importableItem.mimeType)) {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val contentUri = ContentUris.withAppendedId(base, importableItem.id.toLong())
        return ImportStorageFileTask(manifestId, albumId, importableItem.file, true, contentUri)
    }

    /**
     * Images and videos of one bucket (or of all buckets when [bucket] is null), newest first.
     * Rows without a bucket name or file path are skipped.
     */
    private fun queryItems(bucket: String?): List<DcimImportableItem> {
        val resolver = context.contentResolver
        val selection = if (bucket != null) MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?" else null
        val selectionArgs = if (bucket != null) arrayOf(bucket) else null
        val found = mutableListOf<Pair<Long, DcimImportableItem>>()
        val sources = listOf(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI to MediaProjections.imageProjection,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI to MediaProjections.videoProjection)
        for ((uri, projection) in sources) {
            resolver.query(uri, projection.toTypedArray(), selection, selectionArgs, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    if (cursor.getStringByName(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) == null
                            || cursor.getStringByName(MediaStore.Images.Media.DATA) == null) {
                        continue
                    }
                    val added = cursor.getLongByName(MediaStore.MediaColumns.DATE_ADDED)
                    found.add(added to DcimImportableItem.fromCursor(cursor, resolver))
                }
            }
        }
        return found.sortedByDescending { it.first }.map { it.second }
    }

    /**
     * One gallery folder. Gallery folders carry no password, so the picker never asks for one.
     */
    private class BucketAlbum(
            override val name: String,
            override val items: List<ImportableItem>
    ) : ImportableAlbum {
        override val isProtected: Boolean = false

        /**
         * Only asked of protected albums; an unprotected folder has nothing to check.
         */
        override fun checkPassword(value: String): Boolean = !isProtected

        override fun loadThumbnail(imageView: ImageView) {
            items.firstOrNull()?.loadThumbnail(imageView)
        }
    }
}
