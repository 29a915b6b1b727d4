/*
 * Callable that onCompleted submits to AppExecutors for another sync round; call reruns
 * syncInternal2 on the same manager and returns its sync subject.
 */
package unnamed;

import java.util.concurrent.Callable;

final class SyncInternalCallable implements Callable {
    private final ManifestSyncManager manager;

    private SyncInternalCallable(ManifestSyncManager manager) {
        this.manager = manager;
    }

    public static Callable create(ManifestSyncManager manager) {
        return new SyncInternalCallable(manager);
    }

    @Override
    public Object call() throws Exception {
        return manager.syncInternal2();
    }
}
