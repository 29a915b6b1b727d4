/*
 * Runnable posted after the space confirm dialog shows. It tracks the space-warning event with the
 * needed size, the count of space-saver records in the media manifest, and the caller's source
 * string.
 */
package unnamed;

import com.galtetor.app.App;
import com.galtetor.core.manifests.storage.StorageManifest;

final class SpaceWarningLogRunnable implements Runnable {
    private final long bytes;
    private final String source;

    private SpaceWarningLogRunnable(long bytes, String source) {
        this.bytes = bytes;
        this.source = source;
    }

    public static Runnable create(long bytes, String source) {
        return new SpaceWarningLogRunnable(bytes, source);
    }

    @Override
    public void run() {
        // toBlocking().value() waits for the manifest on the executor thread. The size is
        // truncated, so 3,000,000 bytes reports 2.
        App.getAnalytics().track(
                AnalyticsEvents.privateCloudDialogSpaceWarning,
                "space_needed_mb", (bytes / 1024 / 1024),
                "spacesaved_items", App.getSpaceSaver().countRecords((StorageManifest) App.getManifestRepository().getMediaManifests().toBlocking().value()),
                "source", source);
    }
}
