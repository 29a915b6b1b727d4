package unnamed;

/**
 * Maps media to its size for the sumViewableSizes total.
 */
final class ViewableSizeMapper2 implements dun {
    private static final ViewableSizeMapper2 instance = new ViewableSizeMapper2();

    private ViewableSizeMapper2() {
    }

    public static dun instance() {
        return instance;
    }

    @Override
    public Object call(Object media) {
        return ((MediaItem) media).getSize();
    }
}
