package unnamed;

import rx.functions.Action1;

/**
 * Receives one value per call; the rx Action1 shape, so a Consumer can subscribe to an Observable.
 */
public interface Consumer<T> extends Action1<T> {
}
