/*
 * A Runnable that captures a manifest, a keepContents flag, and source and target folder records.
 * On run() it passes them to the manifest's folder-merge helper in the order flag, source, target.
 * The flag is forwarded unchanged, and its effect is decided by that helper.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

public final class FolderMergeTask implements Runnable {
    private final StorageManifest manifest;
    private final boolean keepContents;
    private final FolderRecord source;
    private final FolderRecord target;

    private FolderMergeTask(final StorageManifest manifest, final boolean keepContents, final FolderRecord source, final FolderRecord target) {
        this.manifest = manifest;
        this.keepContents = keepContents;
        this.source = source;
        this.target = target;
    }

    public static Runnable create(final StorageManifest manifest, final boolean keepContents, final FolderRecord source, final FolderRecord target) {
        return (Runnable)new FolderMergeTask(manifest, keepContents, source, target);
    }

    @Override
    public void run() {
        this.manifest._lambda$mergeFolders$15(this.keepContents, this.source, this.target);
    }
}
