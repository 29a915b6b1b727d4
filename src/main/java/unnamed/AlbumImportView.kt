/*
 * Lists the callbacks ImportPresenter uses to drive the album import screen.
 */
package unnamed

interface AlbumImportView : PermissionLifecycleProvider {
    fun showItems(items: List<ImportableItem>)
    fun showLoading()
    fun showEmpty()
    fun startImport()
}
