/*
 * A Runnable that holds a file record, a destination folder and an order value. When run, it hands
 * all three to a static StorageManifest helper. No manifest instance is captured, so the helper
 * receives only these three values.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

public final class FileMoveTask implements Runnable {
    private final FileRecord file;
    private final FolderRecord folder;
    private final long order;

    private FileMoveTask(final FileRecord file, final FolderRecord folder, final long order) {
        this.file = file;
        this.folder = folder;
        this.order = order;
    }

    public static Runnable create(final FileRecord file, final FolderRecord folder, final long order) {
        return (Runnable)new FileMoveTask(file, folder, order);
    }

    @Override
    public void run() {
        StorageManifest._lambda$moveFile$12(this.file, this.folder, this.order);
    }
}
