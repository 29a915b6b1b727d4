/*
 * Logs the media record, then asks its viewable media to download the ORIGINAL variant.
 * SpaceSaver.scheduleDownloads subscribes this one shared instance to its filtered records.
 */
package unnamed;

import timber.log.Timber;
import rx.functions.Action1;

final class DownloadAction implements Action1 {
    private static final DownloadAction instance = new DownloadAction();

    private DownloadAction() {
    }

    public static Action1 instance() {
        return instance;
    }

    @Override
    public void call(Object record) {
        MediaRecord mediaRecord = (MediaRecord) record;
        Timber.d("downloading: %s", mediaRecord);
        mediaRecord.viewableMedia().download(MediaVariant.ORIGINAL);
    }
}
