package unnamed;

/**
 * Starts the upload of each MediaItem it receives. Stateless, so one instance is shared.
 */
final class UploadStarter implements duj {
    private UploadStarter() {
        // uninstantiable
    }

    private static final UploadStarter INSTANCE = new UploadStarter();
    public static duj getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object i) {
        ((MediaItem) i).upload();
    }
}
