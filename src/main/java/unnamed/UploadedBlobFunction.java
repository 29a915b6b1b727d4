package unnamed;

final class UploadedBlobFunction implements dun {
    private static final UploadedBlobFunction INSTANCE = new UploadedBlobFunction();

    private UploadedBlobFunction() {
    }

    public static dun getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object input) {
        // Maps a FileRecord to whether its first blob record is uploaded.
        return ((FileRecord) input).getFirstBlobRecord().isUploaded();
    }
}
