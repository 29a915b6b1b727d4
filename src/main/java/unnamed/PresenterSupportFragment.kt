/*
 * SwipeBackActivity base that keeps one presenter across configuration changes, attaches itself as
 * the view in onStart and detaches in onDestroy.
 */
package unnamed

abstract class PresenterSupportFragment<V, P : Presenter<V>> : SwipeBackActivity() {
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
     * The recreated instance's lazy initializer finds this object in
     * lastCustomNonConfigurationInstance and reuses it.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any {
        return presenter
    }

    @Suppress("UNCHECKED_CAST")
    override fun onStart() {
        super.onStart()
        // The activity must implement V; because V is erased, this cast is unchecked.
        requirePresenter().attachView(this as V)
    }

    override fun onDestroy() {
        super.onDestroy()
        requirePresenter().detachView()
    }

    open val presenter: P
        get() = requirePresenter()

    fun requirePresenter(): P {
        return presenterLazy.value
    }
}
