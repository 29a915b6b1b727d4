/*
 * Receives taps on an album's body or its overflow button.
 */
package unnamed

import android.view.View

interface AlbumClickListener {
    fun onAlbumClick(view: View, album: Album)
    fun onAlbumOverflowClick(view: View, album: Album)
}
