package unnamed;

final class ModifiedUploadHandler implements duj {
    private final UploadCountTracker owner;
    private ModifiedUploadHandler(UploadCountTracker owner) {
        this.owner = owner;
    }

    public static duj create(UploadCountTracker owner) {
        return new ModifiedUploadHandler(owner);
    }

    @Override
    public void call(Object uploadedAndModified) {
        // True adds one to the uploaded count and false removes one. A null value throws on
        // unboxing.
        owner.onModifiedUploadChanged((Boolean) uploadedAndModified);
    }
}
