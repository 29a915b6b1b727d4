/*
 * Wraps a copied file in an import task for a fixed manifest and album.
 */
package unnamed

import java.io.File

class ManifestItemMapper(private val manifestId: String, private val albumId: String) {
    fun map(pair: Pair<File, String>): ImportStorageFileTask {
        return ImportStorageFileTask(manifestId, albumId, pair.first, true)
    }
}
