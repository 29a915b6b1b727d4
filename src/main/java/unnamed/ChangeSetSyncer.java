package unnamed;

import com.getkeepsafe.manifests.ChangeSet;
import com.galtetor.core.manifests.storage.StorageManifest;

/**
 * Bound to one manifest, which receives each ChangeSet through sync().
 */
public final class ChangeSetSyncer implements duj {
    private final StorageManifest manifest;

    private ChangeSetSyncer(final StorageManifest manifest) {
        this.manifest = manifest;
    }

    public static duj create(final StorageManifest manifest) {
        return (duj)new ChangeSetSyncer(manifest);
    }

    @Override
    public void call(final Object p1) {
        this.manifest.sync((ChangeSet)p1);
    }
}
