package unnamed;

import rx.Observable;

/**
 * A component whose lifecycle can be observed as a stream of events.
 */
public interface LifecycleProvider<E> {
    /**
     * Emits the latest event on subscription, then every later one.
     */
    Observable<E> events();
}
