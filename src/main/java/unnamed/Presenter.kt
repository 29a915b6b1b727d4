package unnamed

/**
 * Holds at most one view. getView() is null until attachView and after detachView.
 */
open class Presenter<V> {
    private var view: V? = null

    protected fun getView(): V? = view

    open fun attachView(view: V) {
        this.view = view
    }

    open fun detachView() {
        this.view = null
    }
}
