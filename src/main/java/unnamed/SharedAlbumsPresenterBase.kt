/*
 * Requires every shared albums presenter subclass to implement onResume.
 */
package unnamed

abstract class SharedAlbumsPresenterBase : BasePresenter() {
    abstract override fun onResume()
}
