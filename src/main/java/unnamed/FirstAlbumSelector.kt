/*
 * Rx mapping that picks the first item of each list; an empty list throws
 * IndexOutOfBoundsException.
 */
package unnamed

import rx.functions.Func1

object FirstAlbumSelector : Func1<List<MediaItem>, MediaItem> {
    override fun call(list: List<MediaItem>): MediaItem = list[0]
}
