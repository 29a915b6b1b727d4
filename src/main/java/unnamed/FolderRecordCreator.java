/*
 * Deferred folder creation. create() captures the manifest and every attribute of the new folder.
 * call() passes these unchanged to the manifest's createFolderRecord and returns its result.
 * Nothing happens at construction, and each call() invokes createFolderRecord again.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;
import rx.functions.Func0;

public final class FolderRecordCreator implements Func0 {
    private final StorageManifest manifest;
    private final String name;
    private final long createdTime;
    private final long modifiedTime;
    private final long order;
    private final String cover;
    private final String password;
    private final boolean syncable;
    private final SystemFolder specialType;

    private FolderRecordCreator(final StorageManifest manifest, final String name, final long createdTime, final long modifiedTime, final long order, final String cover, final String password, final boolean syncable, final SystemFolder specialType) {
        this.manifest = manifest;
        this.name = name;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.order = order;
        this.cover = cover;
        this.password = password;
        this.syncable = syncable;
        this.specialType = specialType;
    }

    public static Func0 create(final StorageManifest manifest, final String name, final long createdTime, final long modifiedTime, final long order, final String cover, final String password, final boolean syncable, final SystemFolder specialType) {
        return (Func0)new FolderRecordCreator(manifest, name, createdTime, modifiedTime, order, cover, password, syncable, specialType);
    }

    @Override
    public Object call() {
        // The argument order matters. The times and order are all long, and cover and password are
        // both String, so a swapped pair would still compile.
        return this.manifest.createFolderRecord(this.name, this.createdTime, this.modifiedTime, this.order, this.cover, this.password, this.syncable, this.specialType);
    }
}
