package unnamed;

final class ViewableMediaMapper2 implements dun {
    private ViewableMediaMapper2() {
        // uninstantiatable
    }

    private static final ViewableMediaMapper2 INSTANCE = new ViewableMediaMapper2();
    public static dun getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object f) {
        // Maps a FileRecord to viewableMedia(). Stateless, so one instance is shared.
        return ((FileRecord) f).viewableMedia();
    }
}
