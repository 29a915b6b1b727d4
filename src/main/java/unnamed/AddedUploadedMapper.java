package unnamed;

/**
 * Same body as UploadedFlagMapper: returns the record's isUploaded() flag, boxed.
 */
final class AddedUploadedMapper implements dun {
    private AddedUploadedMapper() {
        // uninstantiable
    }

    private static final AddedUploadedMapper INSTANCE = new AddedUploadedMapper();
    public static dun getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object record) {
        return ((FileRecord) record).isUploaded();
    }
}
