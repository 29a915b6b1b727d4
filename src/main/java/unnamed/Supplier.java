package unnamed;

import rx.functions.Func0;

/**
 * Produces a value on each call; the rx Func0 shape, so a Supplier can be handed to rx operators.
 */
public interface Supplier<T> extends Func0<T> {
}
