/*
 * Supplies albums and items as Rx streams, and builds a StorageTask for one item given a manifest
 * id and an album id.
 */
package unnamed

import rx.Observable

interface AlbumSource {
    val albums: Observable<ImportableAlbum>
    fun getItems(albumId: String? = null): Observable<ImportableItem>
    fun createImportJob(manifestId: String, albumId: String, importableItem: ImportableItem): StorageTask
}
