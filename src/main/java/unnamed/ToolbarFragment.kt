/*
 * Conductor Controller base that attaches itself to a lazily built presenter while its view is
 * attached. It also exposes its lifecycle as a LifecycleEvent stream. Subclasses call setupToolbar
 * to get a back arrow that forwards to the activity.
 */
package unnamed

import android.support.v4.content.ContextCompat
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import com.bluelinelabs.conductor.Controller
import rx.Observable
import rx.subjects.BehaviorSubject

abstract class ToolbarFragment<V, P : Presenter<V>> : Controller {
    constructor() : super()
    constructor(args: Bundle) : super(args)

    private val presenterLazy: Lazy<P> = lazy {
        createPresenter()
    }

    abstract fun createPresenter(): P

    protected fun setupToolbar(toolbar: Toolbar) {
        with(toolbar) {
            setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_back))
            setNavigationOnClickListener {
                // When the controller has no activity, the tap does nothing.
                activity?.onBackPressed()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(view: View) {
        super.onAttach(view)

        // The presenter is built on first use, which is here unless a subclass called getPresenter
        // earlier. The controller must implement V, since the erased cast does no check.
        getPresenter().attachView(this as V)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        getPresenter().detachView()
    }

    protected fun getPresenter(): P {
        return presenterLazy.value
    }

    /**
     * This controller's lifecycle as LifecycleEvents, for the views' LifecycleProvider contract:
     * CREATE on construction, START before the view is created, RESUME before attach, PAUSE
     * before detach, STOP before the view is destroyed and DESTROY before the controller is.
     */
    private val lifecycleSubject: BehaviorSubject<LifecycleEvent> = BehaviorSubject.create(LifecycleEvent.CREATE)

    /**
     * The listener is registered at construction, so each later Conductor callback pushes its
     * event. The BehaviorSubject replays the latest event, starting with CREATE, to each new
     * subscriber.
     */
    init {
        addLifecycleListener(object : Controller.LifecycleListener() {
            override fun preCreateView(controller: Controller) = lifecycleSubject.onNext(LifecycleEvent.START)
            override fun preAttach(controller: Controller, view: View) = lifecycleSubject.onNext(LifecycleEvent.RESUME)
            override fun preDetach(controller: Controller, view: View) = lifecycleSubject.onNext(LifecycleEvent.PAUSE)
            override fun preDestroyView(controller: Controller, view: View) = lifecycleSubject.onNext(LifecycleEvent.STOP)
            override fun preDestroy(controller: Controller) = lifecycleSubject.onNext(LifecycleEvent.DESTROY)
        })
    }

    /**
     * A read-only view of the subject, so callers can observe events but cannot emit them.
     */
    fun events(): Observable<LifecycleEvent> = lifecycleSubject.asObservable()
}
