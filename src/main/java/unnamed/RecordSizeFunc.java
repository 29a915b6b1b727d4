/*
 * Maps a media record to its size for sumRecordSizes, whose reduce then adds these boxed Long
 * values.
 */
package unnamed;

import rx.functions.Func1;

final class RecordSizeFunc implements Func1 {
    private static final RecordSizeFunc instance = new RecordSizeFunc();

    private RecordSizeFunc() {
    }

    public static Func1 instance() {
        return instance;
    }

    @Override
    public Object call(Object record) {
        return ((MediaRecord) record).size();
    }
}
