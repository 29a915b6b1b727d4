package unnamed;

/**
 * Keeps playable media whose original is already gone, so only space already saved is summed.
 */
final class ViewableFilter implements dun {
    private static final ViewableFilter instance = new ViewableFilter();

    private ViewableFilter() {
    }

    public static dun instance() {
        return instance;
    }

    @Override
    public Object call(Object media) {
        return SpaceSaver.isMediaPlayable((MediaItem) media) && SpaceSaver.isOriginalMissing((MediaItem) media);
    }
}
