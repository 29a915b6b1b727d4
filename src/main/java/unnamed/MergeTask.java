/*
 * Runnable that queueMerge hands to manifest.runSynced; it keeps the server items and version and
 * calls mergeItems with them when run.
 */
package unnamed;

import java.util.List;

final class MergeTask implements Runnable {
    private final ManifestSyncManager manager;
    private final List items;
    private final long version;

    private MergeTask(ManifestSyncManager manager, List items, long version) {
        this.manager = manager;
        this.items = items;
        this.version = version;
    }

    public static Runnable create(ManifestSyncManager manager, List items, long version) {
        return new MergeTask(manager, items, version);
    }

    @Override
    public void run() {
        manager.mergeItems(items, version);
    }
}
