/*
 * Checks whether a media item has a stored original-variant file.
 */
package unnamed

internal object OriginalFilter {
    fun hasOriginal(item: MediaItem): Boolean {
        return item.hasFile(MediaVariant.ORIGINAL)
    }
}
