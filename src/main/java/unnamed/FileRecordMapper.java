/*
 * Predicate for SpaceSaver.countRecords that casts each item to FileRecord and defers to the
 * saver's isRecordSaveable, so the count is 0 when isEnabled is false.
 */
package unnamed;

import rx.functions.Func1;

final class FileRecordMapper implements Func1 {
    private final SpaceSaver saver;

    private FileRecordMapper(SpaceSaver saver) {
        this.saver = saver;
    }

    public static Func1 of(SpaceSaver saver) {
        return new FileRecordMapper(saver);
    }

    @Override
    public Object call(Object record) {
        return saver.isRecordSaveable((FileRecord) record);
    }
}
