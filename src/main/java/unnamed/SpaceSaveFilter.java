package unnamed;

/**
 * Keeps uploaded records with supported mimetypes for sumRecordSizes.
 */
final class SpaceSaveFilter implements dun {
    private static final SpaceSaveFilter instance = new SpaceSaveFilter();

    private SpaceSaveFilter() {
    }

    public static dun instance() {
        return instance;
    }

    @Override
    public Object call(Object media) {
        return SpaceSaver.hasMimeAndUpload((MediaRecord) media);
    }
}
