package unnamed;

import com.galtetor.core.manifests.storage.media.MediaManifest;

/**
 * Runs after space saving is turned off. The manifest passed in must be a MediaManifest, or the
 * cast throws.
 */
final class SaveSpaceAction implements duj {
    private final SpaceSaver saver;

    private SaveSpaceAction(SpaceSaver saver) {
        this.saver = saver;
    }

    public static duj of(SpaceSaver saver) {
        return new SaveSpaceAction(saver);
    }

    @Override
    public void call(Object manifest) {
        saver.reportSavedSpace((MediaManifest) manifest);
    }
}
