/*
 * Rx error callback for the blocking upload pass in UploadCountTracker.queueUploads; it logs the
 * throwable through Timber with the message uploadItems.
 */
package unnamed;

import timber.log.Timber;
import rx.functions.Action1;

final class UploadErrorLogger implements Action1 {
    private UploadErrorLogger() {
        // uninstantiable
    }

    private static final UploadErrorLogger INSTANCE = new UploadErrorLogger();
    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object throwable) {
        Timber.e((Throwable) throwable, "uploadItems");
    }
}
