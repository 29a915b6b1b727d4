/*
 * The same original-variant check, used by the share-to-app path.
 */
package unnamed

object OriginalFilterForShare {
    fun hasOriginal(item: MediaItem): Boolean {
        return item.hasFile(MediaVariant.ORIGINAL)
    }
}
