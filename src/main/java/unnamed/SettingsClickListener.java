/*
 * A dialog button listener that forwards the dialog and the index of the clicked button to the
 * album settings activity's onDialogClick.
 */
package unnamed;

import android.content.DialogInterface;

import com.galtetor.app.media.view.AlbumSettingsActivity;

public final class SettingsClickListener implements DialogInterface.OnClickListener {
  private final AlbumSettingsActivity activity;

  private SettingsClickListener(AlbumSettingsActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(AlbumSettingsActivity activity) {
    return new SettingsClickListener(activity);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    // which follows the DialogInterface convention: a button constant or a list position.
    activity.onDialogClick(dialogInterface, which);
  }
}
