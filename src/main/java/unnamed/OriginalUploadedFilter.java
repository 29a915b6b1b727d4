/*
 * Rx predicate in UploadCountTracker.queueUploads. It passes a MediaItem only when it has an
 * original-variant file and is not yet uploaded, so only such items are queued for upload.
 */
package unnamed;

import rx.functions.Func1;

final class OriginalUploadedFilter implements Func1 {
    private OriginalUploadedFilter() {
        // uninstantiatable
    }

    private static final OriginalUploadedFilter INSTANCE = new OriginalUploadedFilter();
    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object item) {
        MediaItem i = (MediaItem) item;
        return i.hasFile(MediaVariant.ORIGINAL) && !i.isUploaded();
    }
}
