/*
 * Pairs a media item with a mutable selection flag that media tiles read when they bind.
 */
package unnamed

interface SelectableMedia {
    val media: MediaItem
    var isSelected: Boolean
}
