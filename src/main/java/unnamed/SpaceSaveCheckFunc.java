package unnamed;

/**
 * Keeps saveable records that still have their original and whose download window has passed.
 */
final class SpaceSaveCheckFunc implements dun {
    private static final SpaceSaveCheckFunc instance = new SpaceSaveCheckFunc();

    private SpaceSaveCheckFunc() {
    }

    public static dun instance() {
        return instance;
    }

    @Override
    public Object call(Object record) {
        MediaRecord mediaRecord = (MediaRecord) record;
        return SpaceSaver.isSaveableRecord(mediaRecord) && !SpaceSaver.isOriginalMissing(mediaRecord.viewableMedia()) && SpaceSaver.isDownloadExpired(mediaRecord);
    }
}
