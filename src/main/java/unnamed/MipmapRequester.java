package unnamed;

/**
 * Starts the mipmap fetches for each FileRecord it receives. Stateless, so one instance is shared.
 */
final class MipmapRequester implements duj {
    private MipmapRequester() {
        // uninstantiable
    }

    private static final MipmapRequester INSTANCE = new MipmapRequester();
    public static duj getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object record) {
        UploadCountTracker.requestMipmaps((FileRecord) record);
    }
}
