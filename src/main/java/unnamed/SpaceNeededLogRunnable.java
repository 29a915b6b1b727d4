/*
 * Runnable that sends one space-warning analytics event with the needed size, the space-saver
 * record count and the source. It blocks on the media manifest query, so it runs on AppExecutors
 * rather than the UI thread.
 */
package unnamed;

import com.galtetor.app.App;
import com.galtetor.core.manifests.storage.StorageManifest;

final class SpaceNeededLogRunnable implements Runnable {
    private final long bytes;
    private final String source;

    private SpaceNeededLogRunnable(long bytes, String source) {
        this.bytes = bytes;
        this.source = source;
    }

    public static Runnable create(long bytes, String source) {
        return new SpaceNeededLogRunnable(bytes, source);
    }

    @Override
    public void run() {
        // Integer division truncates to whole mebibytes: 5,500,000 bytes gives 5, and anything
        // under 1,048,576 gives 0.
        App.getAnalytics().track(
                AnalyticsEvents.privateCloudDialogSpaceWarning,
                "space_needed_mb", (bytes / 1024 / 1024),
                "spacesaved_items", App.getSpaceSaver().countRecords((StorageManifest) App.getManifestRepository().getMediaManifests().toBlocking().value()),
                "source", source);
    }
}
