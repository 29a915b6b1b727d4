/*
 * Sets a media record's space saver download time to 0. RecordsCallable applies it so that
 * isDownloadExpired treats each such record as expired.
 */
package unnamed;

import rx.functions.Action1;

final class SpaceSaverTimeReset implements Action1 {
    private static final SpaceSaverTimeReset instance = new SpaceSaverTimeReset();

    private SpaceSaverTimeReset() {
    }

    public static Action1 instance() {
        return instance;
    }

    @Override
    public void call(Object record) {
        ((MediaRecord) record).setSpaceSaverDownloadTime(0);
    }
}
