package unnamed

import android.content.Context
import android.content.Intent
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.FragmentEvent
import com.trello.rxlifecycle.components.support.RxFragment

abstract class PresenterFragment<V, P : Presenter<V>> : RxFragment(), RxContextBridge {
    @Suppress("UNCHECKED_CAST")
    override fun observeLifecycle(): LifecycleProvider<FragmentEvent> = self()

    private val presenterLazy: Lazy<P> = lazy {
        createPresenter()
    }

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun onStart() {
        super.onStart()

        // Attaches in onStart() and detaches in onStop(), so the view is only set between them.
        presenter.attachView(this as V)
    }

    override fun onStop() {
        super.onStop()

        presenter.detachView()
    }

    override fun <T> runWithContext(block: (Context) -> T): T = block(context)

    override fun startService(block: (Context) -> Intent) {
        // The intent is built from the context, and the service is started through the activity.
        activity.startService(block(context))
    }

    protected val presenter: P
        get() = presenterLazy.value

    open fun self(): PresenterFragment<V, P> = this

}
