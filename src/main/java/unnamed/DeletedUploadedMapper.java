package unnamed;

/**
 * Maps a deleted FileRecord to its isUploaded() flag. Stateless, so one instance is shared.
 */
final class DeletedUploadedMapper implements dun {
    private DeletedUploadedMapper() {
        // uninstantiable
    }

    private static final DeletedUploadedMapper INSTANCE = new DeletedUploadedMapper();
    public static dun getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object record) {
        return ((FileRecord) record).isUploaded();
    }
}
