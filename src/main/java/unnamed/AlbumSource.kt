package unnamed

interface AlbumSource {
    /**
     * Emits albums one at a time; the presenter collects them into a list.
     */
    val albums: Observable2<ImportableAlbum>
    fun getItems(albumId: String? = null): Observable2<ImportableItem>
    fun createImportJob(manifestId: String, albumId: String, importableItem: ImportableItem): StorageTask
}
