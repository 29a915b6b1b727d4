package unnamed;

/**
 * Maps media to its size for the sumPendingSizes total.
 */
final class ViewableMediaSizeFunc implements dun {
    private static final ViewableMediaSizeFunc instance = new ViewableMediaSizeFunc();

    private ViewableMediaSizeFunc() {
    }

    public static dun instance() {
        return instance;
    }

    @Override
    public Object call(Object media) {
        return ((MediaItem) media).getSize();
    }
}
