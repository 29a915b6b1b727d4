/*
 * Rx map step in UploadCountTracker.queueUploads; it turns each FileRecord into its viewableMedia
 * item, so OriginalUploadedFilter and UploadStarter work on a MediaItem.
 */
package unnamed;

import rx.functions.Func1;

final class ViewableMediaMapper2 implements Func1 {
    private ViewableMediaMapper2() {
        // uninstantiatable
    }

    private static final ViewableMediaMapper2 INSTANCE = new ViewableMediaMapper2();
    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object f) {
        return ((FileRecord) f).viewableMedia();
    }
}
