/*
 * Permanent-delete action: removeFiles waits for the manifest Single, runs a RemoveFilesTask
 * through the manifest's performUpdates, and tracks the file count. The confirm dialog and the
 * label both come from plural resources chosen by the count.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.app.Activity;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.core.manifests.storage.media.MediaManifest;

import java.util.Collection;

public class MediaRemover implements RemovalActionProvider {
    private final rx.Single<MediaManifest> manifestProvider;

    public MediaRemover(rx.Single<MediaManifest> manifestProvider) {
        this.manifestProvider = Preconditions.checkNotNull(manifestProvider);
    }

    @Override
    public boolean removeFiles(Collection<MediaItem> files) {
        // toBlocking().value() waits on the calling thread, so removeFiles blocks until the
        // manifest is available.
        MediaManifest manifest = manifestProvider.toBlocking().value();
        manifest.performUpdates(10016, RemoveFilesTask.create(files, manifest));
        App.getAnalytics().track(AnalyticsEvents.permanentDelete, "num", files.size());
        // Always returns true, and the tracked count is files.size() even when some items have no
        // matching record.
        return true;
    }

    @Override
    public AlertDialog createConfirmDialog(Activity activity, int count) {
        AlertDialog dialog = DialogHelper.showStringDialog(activity,
                activity.getResources().getQuantityString(R.plurals.permanent_remove_message, count, count));
        return dialog == null ? null : dialog;
    }

    @Override
    public int getLabelResId() {
        return R.plurals.permanent_remove;
    }
}
