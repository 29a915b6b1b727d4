package unnamed;

import java.util.List;

/**
 * Returns the input unchanged as a List. Anything else throws ClassCastException.
 */
final class ListToIterable2 implements dun {
    private ListToIterable2() {
        // uninstantiable
    }

    private static final ListToIterable2 INSTANCE = new ListToIterable2();
    public static dun getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object input) {
        return (List) input;
    }
}
