package unnamed;

/**
 * Reducer for sumRecordSizes. Both values must be non-null Long values.
 */
final class SizeSumFunc implements duo {
    private static final SizeSumFunc instance = new SizeSumFunc();

    private SizeSumFunc() {
    }

    public static duo instance() {
        return instance;
    }

    @Override
    public Object a(Object sum, Object bytecount) {
        return (Long) sum + (Long) bytecount;
    }
}
