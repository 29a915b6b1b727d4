/*
 * Sets the space saver download time to 0 for each MediaRecord the manifest emits, which makes
 * isDownloadExpired true for them. call returns the resulting subscription.
 */
package unnamed;

import com.galtetor.core.manifests.storage.media.MediaManifest;

final class RecordsCallable implements Supplier {
    private final MediaManifest manifest;

    private RecordsCallable(MediaManifest manifest) {
        this.manifest = manifest;
    }

    public static Supplier of(MediaManifest manifest) {
        return new RecordsCallable(manifest);
    }

    @Override
    public Object call() {
        return manifest.records().ofType(MediaRecord.class).subscribe(SpaceSaverTimeReset.instance());
    }
}
