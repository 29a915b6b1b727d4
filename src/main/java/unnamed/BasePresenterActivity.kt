package unnamed

/**
 * BaseActivity2 that owns a presenter: created once, kept across configuration changes, given
 * presenterView() on start and released on stop.
 */
abstract class BasePresenterActivity<V, P : Presenter<V>> : BaseActivity2() {
    // Reuses a presenter retained across a configuration change when there is one
    private val presenterLazy: Lazy<P> = lazy {
        val retained = lastCustomNonConfigurationInstance
        if (retained is Presenter<*>) {
            @Suppress("UNCHECKED_CAST")
            retained as P
        } else {
            createPresenter()
        }
    }

    abstract fun createPresenter(): P

    /**
     * The view handed to the presenter; by default this activity itself.
     */
    @Suppress("UNCHECKED_CAST")
    open fun presenterView(): V = this as V

    override fun onRetainCustomNonConfigurationInstance(): Any {
        return presenter
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(presenterView())
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    val presenter: P
        get() = presenterLazy.value
}
