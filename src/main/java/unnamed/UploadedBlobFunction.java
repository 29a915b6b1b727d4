/*
 * Rx filter predicate that keeps a FileRecord when its first blob record reports isUploaded; the
 * boolean result is boxed to Object for the raw Func1.
 */
package unnamed;

import rx.functions.Func1;

final class UploadedBlobFunction implements Func1 {
    private static final UploadedBlobFunction INSTANCE = new UploadedBlobFunction();

    private UploadedBlobFunction() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object input) {
        return ((FileRecord) input).getFirstBlobRecord().isUploaded();
    }
}
