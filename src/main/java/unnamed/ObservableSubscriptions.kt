package unnamed

import rx.Observable

/**
 * Ties a stream to a lifecycle: the stream completes when the lifecycle reaches the event that
 * ends the one it was in when subscribed (CREATE ends at DESTROY, START at STOP, RESUME at PAUSE,
 * PAUSE at STOP, STOP at DESTROY), as LifecycleActivity.bindToLifecycle does.
 */
object ObservableSubscriptions {
    @JvmStatic
    fun <T> bindTo(source: Observable<T>, lifecycle: LifecycleProvider<LifecycleEvent>): Observable<T> {
        val end = lifecycle.events().take(1).map { LifecycleActivity.endOf(it) }
        val reached = Observable.combineLatest(end, lifecycle.events().skip(1)) { last, event -> last == event }
                .filter { it }
        return source.takeUntil(reached)
    }
}

/**
 * Extension form of ObservableSubscriptions.bindTo.
 */
fun <T> Observable<T>.bindLifecycle(lifecycle: LifecycleProvider<LifecycleEvent>): Observable<T> =
        ObservableSubscriptions.bindTo(this, lifecycle)
