/*
 * Rx callback that hands each record chosen by ExcessUploadTrimmer to
 * UploadCountTracker.requestMipmaps, which downloads its thumbnail, preview and original variants.
 */
package unnamed;

import rx.functions.Action1;

final class MipmapRequester implements Action1 {
    private MipmapRequester() {
        // uninstantiable
    }

    private static final MipmapRequester INSTANCE = new MipmapRequester();
    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object record) {
        UploadCountTracker.requestMipmaps((FileRecord) record);
    }
}
