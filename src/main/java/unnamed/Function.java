package unnamed;

import rx.functions.Func1;

/**
 * Maps one value to another; the rx Func1 shape, so a Function can be handed to rx operators.
 */
public interface Function<T, R> extends Func1<T, R> {
}
