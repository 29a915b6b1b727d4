/*
 * A predicate built around one name. For each folder record it returns a static StorageManifest
 * helper's verdict on that name and folder, and create() makes a new instance for each name.
 */
package unnamed;

import rx.functions.Func1;
import com.galtetor.core.manifests.storage.StorageManifest;

public final class FolderNameFilter2 implements Func1 {
    private final String name;

    private FolderNameFilter2(final String name) {
        this.name = name;
    }

    public static Func1 create(final String name) {
        return (Func1)new FolderNameFilter2(name);
    }

    @Override
    public Object call(final Object p1) {
        return StorageManifest._lambda$folderWithName$10(this.name, (FolderRecord)p1);
    }
}
