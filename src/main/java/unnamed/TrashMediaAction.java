/*
 * Removal action that trashes media by moving it into the system trash folder through
 * ManifestAlbumMover. It also supplies the confirmation dialog and the label for this action.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Button;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.core.manifests.storage.media.MediaManifest;

import java.util.Collection;

public class TrashMediaAction implements RemovalActionProvider {
  private final AlbumMover albumMover;

  public TrashMediaAction(@NonNull rx.Single<MediaManifest> manifestProvider) {
    albumMover = new ManifestAlbumMover(manifestProvider);
  }

  @Override
  public boolean removeFiles(@NonNull Collection<MediaItem> files) {
    albumMover.moveItems(files, SystemFolder.TRASH.id);
    App.getAnalytics().track(AnalyticsEvents.moveToTrash, "count", files.size());
    // Always reports success, because the move returns nothing to check.
    return true;
  }

  @Nullable
  @Override
  public AlertDialog createConfirmDialog(@NonNull Activity where, int numSelected) {
    // numSelected serves as both the plural quantity and the format argument. For example, 3 picks
    // the plural form and fills in 3.
    String message = where.getResources().getQuantityString(R.plurals.delete_confirmation, numSelected, numSelected);
    AlertDialog dialog = DialogHelper.showStringDialog(where, message);
    // A null dialog from the helper is passed on unchanged. Otherwise the positive button is
    // relabelled OK.
    if (dialog == null) {
      return null;
    }
    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    button.setText(R.string.ok);
    return dialog;
  }

  @Override
  public int getLabelResId() {
    return 2131361818;
  }

  public static boolean isAllowedInAlbum(@NonNull String albumId, @NonNull String mediaAlbum) {
    // Refuses media that is already in the trash. In flavors with shared albums, it also refuses
    // any album id that ManifestType does not know.
    return !isTrashAlbum(mediaAlbum) && !(AppFlavorHolder.getFlavor().hasSharedAlbums() && !ManifestType.isKnownId(albumId));
  }

  public static boolean isTrashAlbum(@NonNull String albumId) {
    return albumId.equals(SystemFolder.TRASH.id);
  }
}
