/*
 * Rx map step after AddedChangeFilter on the record-modified stream. It turns each change set into
 * the Boolean isUploaded of its record, which the filter has already shown to be a FileRecord.
 */
package unnamed;

import rx.functions.Func1;
import com.getkeepsafe.manifests.ChangeSet;

final class ModifiedUploadedMapper implements Func1 {
    private ModifiedUploadedMapper() {
        // uninstantiable
    }

    private static final ModifiedUploadedMapper INSTANCE = new ModifiedUploadedMapper();
    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object input) {
        return ((FileRecord) ((ChangeSet.RecordChanges) input).record).isUploaded();
    }
}
