/*
 * LockScreenActivity base that reuses its presenter across configuration changes. It attaches as
 * the view in onStart and detaches in onStop, so the presenter has no view while the activity is
 * stopped.
 */
package unnamed

abstract class PresenterAppCompatActivity<V, P : Presenter<V>> : LockScreenActivity() {
    // Reuses a presenter retained across a configuration change when there is one
    private val presenterLazy: Lazy<P> = lazy {
        val retained = lastCustomNonConfigurationInstance
        if (retained is Presenter<*>) {
            retained as P
        } else {
            createPresenter()
        }
    }

    abstract fun createPresenter(): P

    /**
     * Returning the presenter lets the recreated activity's lazy initializer pick it up instead of
     * calling createPresenter.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any {
        return presenter
    }

    @Suppress("UNCHECKED_CAST")
    override fun onStart() {
        super.onStart()
        // The activity must implement V; because V is erased, the cast is not checked here.
        requirePresenter().attachView(this as V)
    }

    override fun onStop() {
        super.onStop()
        requirePresenter().detachView()
    }

    open val presenter: P
        get() = requirePresenter()

    fun requirePresenter(): P {
        return presenterLazy.value
    }
}
