/*
 * Filter in runSpaceSave that keeps a record only when it is saveable, its media is unverified or
 * still holds the original, and its wait period has expired.
 */
package unnamed;

import rx.functions.Func1;

final class SpaceSaveCheckFunc implements Func1 {
    private static final SpaceSaveCheckFunc instance = new SpaceSaveCheckFunc();

    private SpaceSaveCheckFunc() {
    }

    public static Func1 instance() {
        return instance;
    }

    @Override
    public Object call(Object record) {
        MediaRecord mediaRecord = (MediaRecord) record;
        return SpaceSaver.isSaveableRecord(mediaRecord) && !SpaceSaver.isOriginalMissing(mediaRecord.viewableMedia()) && SpaceSaver.isDownloadExpired(mediaRecord);
    }
}
