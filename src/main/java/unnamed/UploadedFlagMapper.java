package unnamed;

/**
 * Stateless, so one shared instance serves every use. Maps a FileRecord to its isUploaded() flag.
 */
final class UploadedFlagMapper implements dun {
    private UploadedFlagMapper() {
        // uninstantiable
    }

    private static final UploadedFlagMapper INSTANCE = new UploadedFlagMapper();
    public static dun getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object record) {
        return ((FileRecord) record).isUploaded();
    }
}
