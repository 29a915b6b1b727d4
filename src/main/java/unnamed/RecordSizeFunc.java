package unnamed;

/**
 * Maps a record to its stored size for sumRecordSizes.
 */
final class RecordSizeFunc implements dun {
    private static final RecordSizeFunc instance = new RecordSizeFunc();

    private RecordSizeFunc() {
    }

    public static dun instance() {
        return instance;
    }

    @Override
    public Object call(Object record) {
        return ((MediaRecord) record).size();
    }
}
