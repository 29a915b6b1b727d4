/*
 * Rx predicate in ExcessUploadTrimmer; it keeps only FileRecords whose isUploaded is true, so only
 * uploaded files can be trimmed.
 */
package unnamed;

import rx.functions.Func1;

final class UploadedFlagMapper implements Func1 {
    private UploadedFlagMapper() {
        // uninstantiable
    }

    private static final UploadedFlagMapper INSTANCE = new UploadedFlagMapper();
    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object record) {
        return ((FileRecord) record).isUploaded();
    }
}
