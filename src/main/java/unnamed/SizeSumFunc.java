/*
 * Reduce step for sumRecordSizes. By Java long arithmetic, a sum past Long.MAX_VALUE wraps to a
 * negative value without error.
 */
package unnamed;

import rx.functions.Func2;

final class SizeSumFunc implements Func2 {
    private static final SizeSumFunc instance = new SizeSumFunc();

    private SizeSumFunc() {
    }

    public static Func2 instance() {
        return instance;
    }

    @Override
    public Object call(Object sum, Object bytecount) {
        return (Long) sum + (Long) bytecount;
    }
}
