package unnamed;

final class OriginalUploadedFilter implements dun {
    private OriginalUploadedFilter() {
        // uninstantiatable
    }

    private static final OriginalUploadedFilter INSTANCE = new OriginalUploadedFilter();
    public static dun getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object item) {
        MediaItem i = (MediaItem) item;
        // Only items that have an original file and are not yet uploaded qualify.
        return i.hasFile(MediaVariant.ORIGINAL) && !i.isUploaded();
    }
}
