package unnamed;

/**
 * Keeps playable media whose original is already deleted, so sumPendingSizes counts only space
 * saved within the album.
 */
final class ViewableSpaceFilter implements dun {
    private static final ViewableSpaceFilter instance = new ViewableSpaceFilter();

    private ViewableSpaceFilter() {
    }

    public static dun instance() {
        return instance;
    }

    @Override
    public Object call(Object media) {
        return SpaceSaver.isMediaPlayable((MediaItem) media) && SpaceSaver.isOriginalMissing((MediaItem) media);
    }
}
