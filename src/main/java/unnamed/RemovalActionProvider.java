package unnamed;

import android.app.Activity;

import java.util.Collection;

/**
 * A removal action: performs the removal, builds its confirmation dialog and supplies its plural
 * label.
 */
public interface RemovalActionProvider {
    boolean removeFiles(Collection<MediaItem> files);

    jv createConfirmDialog(Activity activity, int count);

    int getLabelResId();
}
