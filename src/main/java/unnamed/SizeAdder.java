/*
 * Reduce step for sumPendingSizes. Both arguments must be non-null Long values, because unboxing a
 * null throws NullPointerException.
 */
package unnamed;

import rx.functions.Func2;

final class SizeAdder implements Func2 {
    private static final SizeAdder instance = new SizeAdder();

    private SizeAdder() {
    }

    public static Func2 instance() {
        return instance;
    }

    @Override
    public Object call(Object a, Object b) {
        return (Long) a + (Long) b;
    }
}
