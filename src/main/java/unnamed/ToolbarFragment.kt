package unnamed

import android.support.v4.content.ContextCompat
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View

abstract class ToolbarFragment<V, P : Presenter<V>> : rw {
    constructor() : super()
    constructor(args: Bundle) : super(args)

    /**
     * Created on first use, then the same presenter serves every attach and detach of this
     * fragment.
     */
    private val presenterLazy: Lazy<P> = lazy {
        createPresenter()
    }

    abstract fun createPresenter(): P

    protected fun setupToolbar(toolbar: Toolbar) {
        with(toolbar) {
            setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_back))
            setNavigationOnClickListener {
                // If f() returns null, the back press is silently skipped.
                f()?.onBackPressed()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun b(view: View) {
        super.b(view)

        // Unchecked cast: a subclass not implementing V fails only once the presenter uses the
        // view.
        getPresenter().attachView(this as V)
    }

    override fun c(view: View) {
        super.c(view)

        // Pairs with attachView in b(view).
        getPresenter().detachView()
    }

    protected fun getPresenter(): P {
        return presenterLazy.value
    }
}
