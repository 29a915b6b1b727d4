package unnamed;

/**
 * Maps media to its size for the sumSourceSizes total.
 */
final class ViewableSizeMapper implements dun {
    private static final ViewableSizeMapper instance = new ViewableSizeMapper();

    private ViewableSizeMapper() {
    }

    public static dun instance() {
        return instance;
    }

    @Override
    public Object call(Object media) {
        return ((MediaItem) media).getSize();
    }
}
