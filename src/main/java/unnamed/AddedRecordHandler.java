package unnamed;

/**
 * Each call adds one to the tracker's uploaded count, whatever the record is.
 */
final class AddedRecordHandler implements duj {
    private final UploadCountTracker owner;
    private AddedRecordHandler(UploadCountTracker owner) {
        this.owner = owner;
    }

    public static duj create(UploadCountTracker owner) {
        return new AddedRecordHandler(owner);
    }

    @Override
    public void call(Object record) {
        owner.onRecordAdded((FileRecord) record);
    }
}
