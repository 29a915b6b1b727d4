package unnamed;

/**
 * Maps a MediaRecord to its size() value.
 */
public final class BlobSizeMapper implements dun {
    private static final BlobSizeMapper instance = new BlobSizeMapper();

    private BlobSizeMapper() {}

    public static dun get() {
        return instance;
    }

    @Override
    public Object call(final Object p1) {
        return ((MediaRecord)p1).size();
    }
}
