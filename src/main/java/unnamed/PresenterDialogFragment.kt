package unnamed

abstract class PresenterDialogFragment<V, P : Presenter<V>> : ActivityFragment() {
    /**
     * Created lazily and never retained, so a recreated fragment gets a new presenter.
     */
    private val presenterLazy: Lazy<P> = lazy {
        createPresenter()
    }

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun m() {
        super.m()

        // Attaches in m() and detaches in n().
        getPresenter().attachView(this as V)
    }

    override fun n() {
        super.n()

        getPresenter().detachView()
    }

    protected fun getPresenter(): P {
        return presenterLazy.value
    }
}
