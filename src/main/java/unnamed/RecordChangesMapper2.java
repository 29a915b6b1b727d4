/*
 * A shared, stateless mapper that casts each element to ChangeSet.RecordChanges and returns a
 * static StorageManifest helper's result for it.
 */
package unnamed;

import rx.functions.Func1;
import com.getkeepsafe.manifests.ChangeSet;
import com.galtetor.core.manifests.storage.StorageManifest;

public final class RecordChangesMapper2 implements Func1 {
    private static final RecordChangesMapper2 instance = new RecordChangesMapper2();
    private RecordChangesMapper2() {}

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(final Object p1) {
        return StorageManifest._lambda$recordModifiedObservable$7((ChangeSet.RecordChanges)p1);
    }
}
