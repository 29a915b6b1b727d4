package unnamed;

/**
 * Setting 0 makes isDownloadExpired measure from the epoch, so the record always counts as
 * expired.
 */
final class SpaceSaverTimeReset implements duj {
    private static final SpaceSaverTimeReset instance = new SpaceSaverTimeReset();

    private SpaceSaverTimeReset() {
    }

    public static duj instance() {
        return instance;
    }

    @Override
    public void call(Object record) {
        ((MediaRecord) record).setSpaceSaverDownloadTime(0);
    }
}
