/*
 * Bridges records added to the manifest into SpaceSaver.saveRecord, bound to the saver and upload
 * queue given to observeMediaRecords. Each observeMediaRecords call makes one instance, which
 * serves every record that stream emits.
 */
package unnamed;

import rx.functions.Action1;

final class RecordSaveAction implements Action1 {
    private final SpaceSaver saver;
    private final BlobTransferManager uploadQueue;

    private RecordSaveAction(SpaceSaver saver, BlobTransferManager uploadQueue) {
        this.saver = saver;
        this.uploadQueue = uploadQueue;
    }

    public static Action1 of(SpaceSaver saver, BlobTransferManager uploadQueue) {
        return new RecordSaveAction(saver, uploadQueue);
    }

    @Override
    public void call(Object record) {
        saver.saveRecord(uploadQueue, (MediaRecord) record);
    }
}
