/*
 * Reduce step for sumSourceSizes: unboxes the running Long sum and one size and returns their sum.
 * For example, 100 and 250 give 350.
 */
package unnamed;

import rx.functions.Func2;

final class SizeAccumulator implements Func2 {
    private static final SizeAccumulator instance = new SizeAccumulator();

    private SizeAccumulator() {
    }

    public static Func2 instance() {
        return instance;
    }

    @Override
    public Object call(Object sum, Object bytecount) {
        return (Long) sum + (Long) bytecount;
    }
}
