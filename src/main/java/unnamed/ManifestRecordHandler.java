/*
 * Rx callback on the storage-manifest observable. It passes each emitted ItemManifest, with the
 * media manifest captured at creation, to UploadCountTracker.onRecordModified, which runs
 * syncUploads and queues uploads or a trim only when the configured limit changed.
 */
package unnamed;

import rx.functions.Action1;
import com.galtetor.core.manifests.storage.media.MediaManifest;

final class ManifestRecordHandler implements Action1 {
    private final UploadCountTracker owner;
    private final MediaManifest manifest;
    private ManifestRecordHandler(UploadCountTracker owner, MediaManifest manifest) {
        this.owner = owner;
        this.manifest = manifest;
    }

    public static Action1 create(UploadCountTracker owner, MediaManifest manifest) {
        return new ManifestRecordHandler(owner, manifest);
    }

    @Override
    public void call(Object modified) {
        owner.onRecordModified(manifest, (ItemManifest) modified);
    }
}
