/*
 * Rx predicate applied with filter to the record-deleted stream; it casts each item to FileRecord
 * and passes only records whose isUploaded is true.
 */
package unnamed;

import rx.functions.Func1;

final class DeletedUploadedMapper implements Func1 {
    private DeletedUploadedMapper() {
        // uninstantiable
    }

    private static final DeletedUploadedMapper INSTANCE = new DeletedUploadedMapper();
    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object record) {
        return ((FileRecord) record).isUploaded();
    }
}
