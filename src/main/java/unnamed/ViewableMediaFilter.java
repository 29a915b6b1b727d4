package unnamed;

/**
 * Keeps uploaded media with supported mimetypes for sumSourceSizes.
 */
final class ViewableMediaFilter implements dun {
    private static final ViewableMediaFilter instance = new ViewableMediaFilter();

    private ViewableMediaFilter() {
    }

    public static dun instance() {
        return instance;
    }

    @Override
    public Object call(Object media) {
        return SpaceSaver.isMediaPlayable((MediaItem) media);
    }
}
