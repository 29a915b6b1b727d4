/*
 * Rx predicate for a manifest's record-modified stream: it passes a change set only when its
 * record is a FileRecord and its changes map contains the key -32L.
 */
package unnamed;

import rx.functions.Func1;
import com.getkeepsafe.manifests.ChangeSet;

final class AddedChangeFilter implements Func1 {
    private AddedChangeFilter() {
        // uninstantiatable
    }

    private static final AddedChangeFilter INSTANCE = new AddedChangeFilter();
    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object input) {
        ChangeSet.RecordChanges changes = (ChangeSet.RecordChanges) input;
        return changes.record instanceof FileRecord && changes.changes.containsKey(-32L);
    }
}
