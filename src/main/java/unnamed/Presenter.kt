/*
 * Base presenter that holds its view between attachView and detachView; subclasses can read the
 * view, but only this class sets it.
 */
package unnamed

open class Presenter<V> {
    protected var view: V? = null
        private set

    open fun attachView(view: V) {
        this.view = view
    }

    open fun detachView() {
        this.view = null
    }
}
