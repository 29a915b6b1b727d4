package unnamed;

import com.getkeepsafe.manifests.ChangeSet;
import com.galtetor.core.manifests.storage.StorageManifest;

/**
 * A shared stateless instance; the argument must be a ChangeSet.
 */
public final class FullSyncAction implements duj {
    private static final FullSyncAction instance = new FullSyncAction();

    private FullSyncAction() {}

    public static duj get() {
        return instance;
    }

    @Override
    public void call(final Object p1) {
        StorageManifest._lambda$fullSync$19((ChangeSet)p1);
    }
}
