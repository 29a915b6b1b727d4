/*
 * Rx callback that hands each uploaded FileRecord removed from the manifest to
 * UploadCountTracker.onRecordDeleted, which lowers the tracker's uploaded count by one.
 */
package unnamed;

import rx.functions.Action1;

final class DeletedRecordHandler implements Action1 {
    private final UploadCountTracker owner;
    private DeletedRecordHandler(UploadCountTracker owner) {
        this.owner = owner;
    }

    public static Action1 create(UploadCountTracker owner) {
        return new DeletedRecordHandler(owner);
    }

    @Override
    public void call(Object record) {
        owner.onRecordDeleted((FileRecord) record);
    }
}
