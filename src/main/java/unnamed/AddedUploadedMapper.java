/*
 * Rx predicate applied with filter to the record-added stream; it casts each item to FileRecord
 * and passes only records whose isUploaded is true.
 */
package unnamed;

import rx.functions.Func1;

final class AddedUploadedMapper implements Func1 {
    private AddedUploadedMapper() {
        // uninstantiable
    }

    private static final AddedUploadedMapper INSTANCE = new AddedUploadedMapper();
    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object record) {
        return ((FileRecord) record).isUploaded();
    }
}
