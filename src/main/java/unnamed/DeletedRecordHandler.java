package unnamed;

/**
 * Each call subtracts one from the tracker's uploaded count. The record itself is not inspected.
 */
final class DeletedRecordHandler implements duj {
    private final UploadCountTracker owner;
    private DeletedRecordHandler(UploadCountTracker owner) {
        this.owner = owner;
    }

    public static duj create(UploadCountTracker owner) {
        return new DeletedRecordHandler(owner);
    }

    @Override
    public void call(Object record) {
        owner.onRecordDeleted((FileRecord) record);
    }
}
