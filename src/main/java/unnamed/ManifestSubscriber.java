package unnamed;

import com.galtetor.core.manifests.storage.media.MediaManifest;

/**
 * Forwards the loaded manifest and the change source to the tracker. A value that is not a
 * MediaManifest throws ClassCastException.
 */
final class ManifestSubscriber implements duj {
    private final UploadCountTracker owner;
    private final dtt<ItemManifest<?>> subject;
    private ManifestSubscriber(UploadCountTracker owner, dtt<ItemManifest<?>> subject) {
        this.owner = owner;
        this.subject = subject;
    }

    public static duj create(UploadCountTracker owner, dtt<ItemManifest<?>> subject) {
        return new ManifestSubscriber(owner, subject);
    }

    @Override
    public void call(Object manifest) {
        owner.onManifestLoaded(subject, (MediaManifest) manifest);
    }
}
