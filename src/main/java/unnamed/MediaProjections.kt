/*
 * Column lists for MediaStore queries of images, videos and video thumbnails, each starting with
 * the row _ID.
 */
package unnamed

import android.provider.MediaStore

object MediaProjections {
    val imageProjection = listOf(
            MediaStore.MediaColumns._ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED)

    /**
     * Video queries also read MINI_THUMB_MAGIC, which the image list does not include.
     */
    val videoProjection = listOf(
            MediaStore.MediaColumns._ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.MINI_THUMB_MAGIC,
            MediaStore.Video.Media.DATE_ADDED)

    /**
     * Thumbnail rows link back to their video through VIDEO_ID.
     */
    val thumbnailProjection = listOf(
            MediaStore.MediaColumns._ID,
            MediaStore.Video.Thumbnails.VIDEO_ID,
            MediaStore.Video.Thumbnails.DATA)
}
