package unnamed;

/**
 * Reducer for sumSourceSizes. A null size would throw when unboxed.
 */
final class SizeAccumulator implements duo {
    private static final SizeAccumulator instance = new SizeAccumulator();

    private SizeAccumulator() {
    }

    public static duo instance() {
        return instance;
    }

    @Override
    public Object a(Object sum, Object bytecount) {
        return (Long) sum + (Long) bytecount;
    }
}
