/*
 * A shared, stateless action that casts each value to ChangeSet and hands it to a static
 * StorageManifest full-sync helper. Unlike ChangeSetSyncer, it holds no manifest reference.
 */
package unnamed;

import rx.functions.Action1;
import com.getkeepsafe.manifests.ChangeSet;
import com.galtetor.core.manifests.storage.StorageManifest;

public final class FullSyncAction implements Action1 {
    private static final FullSyncAction instance = new FullSyncAction();

    private FullSyncAction() {}

    public static Action1 get() {
        return instance;
    }

    @Override
    public void call(final Object p1) {
        StorageManifest._lambda$fullSync$19((ChangeSet)p1);
    }
}
