/*
 * Rx onNext callback in UploadCountTracker.queueUploads; it calls upload on each MediaItem that
 * passed OriginalUploadedFilter, up to the pending count.
 */
package unnamed;

import rx.functions.Action1;

final class UploadStarter implements Action1 {
    private UploadStarter() {
        // uninstantiable
    }

    private static final UploadStarter INSTANCE = new UploadStarter();
    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object i) {
        ((MediaItem) i).upload();
    }
}
