/*
 * Rx error callback for the original-variant download in UploadCountTracker.requestMipmaps. It
 * logs the failure with its record; markAsLocal is not reached on this path.
 */
package unnamed;

import timber.log.Timber;
import rx.functions.Action1;

final class LocalSyncErrorHandler implements Action1 {
    private final FileRecord record;
    private LocalSyncErrorHandler(FileRecord record) {
        this.record = record;
    }

    public static Action1 create(FileRecord record) {
        return new LocalSyncErrorHandler(record);
    }

    @Override
    public void call(Object throwable) {
        Timber.e((Throwable) throwable, "Can't set %s to local", record);
    }
}
