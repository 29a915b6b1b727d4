/*
 * Contract for a removal action: perform it on files, build its confirmation dialog for a given
 * count, and supply its plural label resource.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.app.Activity;

import java.util.Collection;

public interface RemovalActionProvider {
    boolean removeFiles(Collection<MediaItem> files);

    AlertDialog createConfirmDialog(Activity activity, int count);

    int getLabelResId();
}
