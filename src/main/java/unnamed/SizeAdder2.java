package unnamed;

/**
 * Reducer for sumViewableSizes. Sizes must be non-null Long values.
 */
final class SizeAdder2 implements duo {
    private static final SizeAdder2 instance = new SizeAdder2();

    private SizeAdder2() {
    }

    public static duo instance() {
        return instance;
    }

    @Override
    public Object a(Object a, Object b) {
        return (Long) a + (Long) b;
    }
}
