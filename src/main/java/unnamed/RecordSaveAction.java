package unnamed;

/**
 * Sends each added record to saveRecord with the upload queue captured when observation began.
 */
final class RecordSaveAction implements duj {
    private final SpaceSaver saver;
    private final BlobTransferManager uploadQueue;

    private RecordSaveAction(SpaceSaver saver, BlobTransferManager uploadQueue) {
        this.saver = saver;
        this.uploadQueue = uploadQueue;
    }

    public static duj of(SpaceSaver saver, BlobTransferManager uploadQueue) {
        return new RecordSaveAction(saver, uploadQueue);
    }

    @Override
    public void call(Object record) {
        saver.saveRecord(uploadQueue, (MediaRecord) record);
    }
}
