/*
 * Rx callback that hands each uploaded FileRecord added to the manifest to
 * UploadCountTracker.onRecordAdded, which raises the tracker's uploaded count by one.
 */
package unnamed;

import rx.functions.Action1;

final class AddedRecordHandler implements Action1 {
    private final UploadCountTracker owner;
    private AddedRecordHandler(UploadCountTracker owner) {
        this.owner = owner;
    }

    public static Action1 create(UploadCountTracker owner) {
        return new AddedRecordHandler(owner);
    }

    @Override
    public void call(Object record) {
        owner.onRecordAdded((FileRecord) record);
    }
}
