/*
 * Rx callback on the filtered record-modified stream. It passes each upload flag to
 * UploadCountTracker.onModifiedUploadChanged, which adds one to the uploaded count for true and
 * subtracts one for false.
 */
package unnamed;

import rx.functions.Action1;

final class ModifiedUploadHandler implements Action1 {
    private final UploadCountTracker owner;
    private ModifiedUploadHandler(UploadCountTracker owner) {
        this.owner = owner;
    }

    public static Action1 create(UploadCountTracker owner) {
        return new ModifiedUploadHandler(owner);
    }

    @Override
    public void call(Object uploadedAndModified) {
        owner.onModifiedUploadChanged((Boolean) uploadedAndModified);
    }
}
