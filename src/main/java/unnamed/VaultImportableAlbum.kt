/*
 * Wraps a vault Album as an ImportableAlbum, passing name, thumbnail, lock state and unlocking
 * through to that Album. Its items are a fixed list built when the object is made.
 */
package unnamed

import android.widget.ImageView

class VaultImportableAlbum(
        private val album: Album,
        override val items: List<ImportableItem>
) : ImportableAlbum {

    /**
     * The album counts as protected only while it is locked and has not yet been unlocked.
     */
    override val isProtected: Boolean
        get() = album.isLocked && !album.isUnlocked

    override val name: String = album.displayName

    override fun loadThumbnail(view: ImageView) = album.loadThumbnail(view, MediaVariant.THUMBNAIL)

    override fun checkPassword(password: String) = album.unlock(password)

    /**
     * Two instances are equal when both the album and the item list match, and hashCode combines
     * the same two fields to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is VaultImportableAlbum -> false
            album != other.album -> false
            items != other.items -> false
            else -> true
        }
    }

    override fun hashCode() = 31 * album.hashCode() + items.hashCode()

    override fun toString() = "VaultImportableAlbum(album=$album, items=$items)"

    companion object {
        /**
         * The item list is built once at call time, so files added to the album later are not
         * reflected in the returned object.
         */
        fun of(album: Album): ImportableAlbum {
            val name = album.displayName
            return album.containedFiles
                    .map { it[0] }
                    .toBlockingList(true)
                    .map { VaultImportableItem(name, it) }
                    .let { VaultImportableAlbum(album, it) }
        }
    }
}
