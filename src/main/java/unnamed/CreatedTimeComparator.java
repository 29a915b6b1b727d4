/*
 * Rx sort function for toSortedList in ExcessUploadTrimmer; it delegates to
 * UploadCountTracker.compareCreatedTimes, which orders FileRecords by ascending created time,
 * oldest first.
 */
package unnamed;

import rx.functions.Func2;

final class CreatedTimeComparator implements Func2 {
    private CreatedTimeComparator() {
        // uninstantiable
    }

    private static final CreatedTimeComparator INSTANCE = new CreatedTimeComparator();
    public static Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object f1, Object f2) {
        return UploadCountTracker.compareCreatedTimes((FileRecord) f1, (FileRecord) f2);
    }
}
