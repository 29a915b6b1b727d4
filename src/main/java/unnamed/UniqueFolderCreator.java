package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

/**
 * Holds one folder name. The uniqueness check and creation happen only when call() runs, not at
 * construction.
 */
public final class UniqueFolderCreator implements dum {
    private final StorageManifest manifest;
    private final String name;

    private UniqueFolderCreator(final StorageManifest manifest, final String name) {
        this.manifest = manifest;
        this.name = name;
    }

    public static dum create(final StorageManifest manifest, final String name) {
        return (dum)new UniqueFolderCreator(manifest, name);
    }

    @Override
    public Object call() {
        return this.manifest._lambda$createFolderRecordIfUniqueName$9(this.name);
    }
}
