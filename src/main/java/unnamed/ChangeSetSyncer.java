/*
 * An action bound to one StorageManifest that passes each ChangeSet it receives to that manifest's
 * sync. Because it holds a manifest, create() builds a new instance each time instead of returning
 * a singleton.
 */
package unnamed;

import rx.functions.Action1;
import com.getkeepsafe.manifests.ChangeSet;
import com.galtetor.core.manifests.storage.StorageManifest;

public final class ChangeSetSyncer implements Action1 {
    private final StorageManifest manifest;

    private ChangeSetSyncer(final StorageManifest manifest) {
        this.manifest = manifest;
    }

    public static Action1 create(final StorageManifest manifest) {
        return (Action1)new ChangeSetSyncer(manifest);
    }

    @Override
    public void call(final Object p1) {
        this.manifest.sync((ChangeSet)p1);
    }
}
