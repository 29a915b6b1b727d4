/*
 * When call() runs, this deferred call passes the captured name to the bound manifest's
 * createFolderRecordIfUniqueName and returns its result. The name is checked only at that point.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;
import rx.functions.Func0;

public final class UniqueFolderCreator implements Func0 {
    private final StorageManifest manifest;
    private final String name;

    private UniqueFolderCreator(final StorageManifest manifest, final String name) {
        this.manifest = manifest;
        this.name = name;
    }

    public static Func0 create(final StorageManifest manifest, final String name) {
        return (Func0)new UniqueFolderCreator(manifest, name);
    }

    @Override
    public Object call() {
        return this.manifest.createFolderRecordIfUniqueName(this.name);
    }
}
