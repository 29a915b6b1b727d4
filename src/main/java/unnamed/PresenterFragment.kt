package unnamed

import android.content.Context
import android.content.Intent

abstract class PresenterFragment<V, P : Presenter<V>> : dbu(), RxContextBridge {
    @Suppress("UNCHECKED_CAST")
    override fun observeLifecycle(): dbf<dbq> = self() as dbf<dbq>

    private val presenterLazy: Lazy<P> = lazy {
        createPresenter()
    }

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun m() {
        super.m()

        // Attaches in m() and detaches in n(), so the view is only set between them.
        getPresenter().attachView(this as V)
    }

    override fun n() {
        super.n()

        getPresenter().detachView()
    }

    override fun <T> runWithContext(block: (Context) -> T): T = block(c())

    override fun startService(block: (Context) -> Intent) {
        // The intent is built from c(), and the service is started through d().
        d().startService(block(c()))
    }

    protected fun getPresenter(): P {
        return presenterLazy.value
    }

    open fun self(): PresenterFragment<V, P> = this

}
