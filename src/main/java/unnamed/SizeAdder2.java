/*
 * Reduce step for sumViewableSizes, adding each viewable media size to the 0L-seeded running
 * total.
 */
package unnamed;

import rx.functions.Func2;

final class SizeAdder2 implements Func2 {
    private static final SizeAdder2 instance = new SizeAdder2();

    private SizeAdder2() {
    }

    public static Func2 instance() {
        return instance;
    }

    @Override
    public Object call(Object a, Object b) {
        return (Long) a + (Long) b;
    }
}
