/*
 * Rx function for flatMapIterable that returns the sorted list as is, so ExcessUploadTrimmer emits
 * its records one at a time.
 */
package unnamed;

import rx.functions.Func1;
import java.util.List;

final class ListToIterable2 implements Func1 {
    private ListToIterable2() {
        // uninstantiable
    }

    private static final ListToIterable2 INSTANCE = new ListToIterable2();
    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object input) {
        return (List) input;
    }
}
