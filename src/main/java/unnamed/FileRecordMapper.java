package unnamed;

/**
 * Maps each file record to the Boolean from isRecordSaveable for countRecords.
 */
final class FileRecordMapper implements dun {
    private final SpaceSaver saver;

    private FileRecordMapper(SpaceSaver saver) {
        this.saver = saver;
    }

    public static dun of(SpaceSaver saver) {
        return new FileRecordMapper(saver);
    }

    @Override
    public Object call(Object record) {
        return saver.isRecordSaveable((FileRecord) record);
    }
}
