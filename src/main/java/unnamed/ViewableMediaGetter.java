package unnamed;

/**
 * Maps a file record to its viewable media for sumViewableSizes.
 */
final class ViewableMediaGetter implements dun {
    private static final ViewableMediaGetter instance = new ViewableMediaGetter();

    private ViewableMediaGetter() {
    }

    public static dun instance() {
        return instance;
    }

    @Override
    public Object call(Object record) {
        return ((FileRecord) record).viewableMedia();
    }
}
