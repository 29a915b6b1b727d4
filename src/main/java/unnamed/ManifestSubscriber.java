/*
 * Rx callback for the loaded MediaManifest. It passes the manifest, and the storage-manifest
 * observable held here, to UploadCountTracker.onManifestLoaded, which sets the uploaded count,
 * subscribes to record changes and applies the pending count.
 */
package unnamed;

import rx.Observable;
import rx.functions.Action1;
import com.galtetor.core.manifests.storage.media.MediaManifest;

final class ManifestSubscriber implements Action1 {
    private final UploadCountTracker owner;
    private final Observable<ItemManifest<?>> subject;
    private ManifestSubscriber(UploadCountTracker owner, Observable<ItemManifest<?>> subject) {
        this.owner = owner;
        this.subject = subject;
    }

    public static Action1 create(UploadCountTracker owner, Observable<ItemManifest<?>> subject) {
        return new ManifestSubscriber(owner, subject);
    }

    @Override
    public void call(Object manifest) {
        owner.onManifestLoaded(subject, (MediaManifest) manifest);
    }
}
