/*
 * Exposes the Album behind an item such as a grid row.
 */
package unnamed

interface AlbumProvider {
    fun getAlbum(): Album
}
