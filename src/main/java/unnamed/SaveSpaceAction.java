/*
 * Hands the primary manifest loaded in setEnabled(false) to reportSavedSpace, which tracks the
 * saved space and then schedules downloads of missing originals.
 */
package unnamed;

import rx.functions.Action1;
import com.galtetor.core.manifests.storage.media.MediaManifest;

final class SaveSpaceAction implements Action1 {
    private final SpaceSaver saver;

    private SaveSpaceAction(SpaceSaver saver) {
        this.saver = saver;
    }

    public static Action1 of(SpaceSaver saver) {
        return new SaveSpaceAction(saver);
    }

    @Override
    public void call(Object manifest) {
        saver.reportSavedSpace((MediaManifest) manifest);
    }
}
