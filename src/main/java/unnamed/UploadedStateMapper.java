package unnamed;

/**
 * Maps a FileRecord to isUploaded(), which reads its syncable flag.
 */
public final class UploadedStateMapper implements dun {
    private static final UploadedStateMapper instance = new UploadedStateMapper();
    private UploadedStateMapper() {}

    public static dun get() {
        return instance;
    }
    
    @Override
    public Object call(final Object p1) {
        return ((FileRecord)p1).isUploaded();
    }
}
