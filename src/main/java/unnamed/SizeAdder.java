package unnamed;

/**
 * Reducer for sumPendingSizes. A null size would throw when unboxed.
 */
final class SizeAdder implements duo {
    private static final SizeAdder instance = new SizeAdder();

    private SizeAdder() {
    }

    public static duo instance() {
        return instance;
    }

    @Override
    public Object a(Object a, Object b) {
        return (Long) a + (Long) b;
    }
}
