/*
 * Receives taps and long presses on media tiles from GalleryMediaItem and MediaCardItem.
 */
package unnamed

interface MediaSelectionListener {
    fun onMediaClick(media: MediaItem)
    fun onMediaLongClick(media: MediaItem)
}
