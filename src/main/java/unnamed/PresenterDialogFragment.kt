/*
 * Fragment base whose presenter is built on first access, normally the first onStart. It is not
 * carried across recreation, so a new fragment instance builds a new presenter.
 */
package unnamed

abstract class PresenterDialogFragment<V, P : Presenter<V>> : ActivityFragment() {
    private val presenterLazy: Lazy<P> = lazy {
        createPresenter()
    }

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun onStart() {
        super.onStart()

        // Attaches in onStart() and detaches in onStop().
        presenter.attachView(this as V)
    }

    override fun onStop() {
        super.onStop()

        presenter.detachView()
    }

    protected val presenter: P
        get() = presenterLazy.value
}
