/*
 * Casts the emitted manifest and runs its performUpdates with a RecordsCallable over that same
 * manifest. scheduleUpdates subscribes it on the computation scheduler.
 */
package unnamed;

import rx.functions.Action1;
import com.galtetor.core.manifests.storage.media.MediaManifest;

final class PerformUpdatesAction implements Action1 {
    private static final PerformUpdatesAction instance = new PerformUpdatesAction();

    private PerformUpdatesAction() {
    }

    public static Action1 instance() {
        return instance;
    }

    @Override
    public void call(Object manifest) {
        MediaManifest mediaManifest = (MediaManifest) manifest;
        mediaManifest.performUpdates(10000, RecordsCallable.of(mediaManifest));
    }
}
