/*
 * A Runnable that binds a manifest to one file record. When run, it asks that manifest's helper to
 * remove the file, so the removal happens at run time, not when create() is called.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

public final class FileRemovalTask implements Runnable {
    private final StorageManifest manifest;
    private final FileRecord file;

    private FileRemovalTask(final StorageManifest manifest, final FileRecord file) {
        this.manifest = manifest;
        this.file = file;
    }

    public static Runnable create(final StorageManifest manifest, final FileRecord file) {
        return (Runnable)new FileRemovalTask(manifest, file);
    }

    @Override
    public void run() {
        this.manifest._lambda$removeFile$14(this.file);
    }
}
