/*
 * Dialog click listener that forwards the dialog and the clicked button index to the import
 * activity's onExitConfirmed. It holds the activity it was created with and is built only through
 * the static factory.
 */
package unnamed;

import android.content.DialogInterface;

import com.galtetor.app.importexport.view.ImportContentUriProcessingActivity;

public final class ImportDialogClickListener implements DialogInterface.OnClickListener {
  private final ImportContentUriProcessingActivity activity;

  private ImportDialogClickListener(ImportContentUriProcessingActivity activity) {

    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(ImportContentUriProcessingActivity activity) {
    return new ImportDialogClickListener(activity);
  }

  @Override public void onClick(DialogInterface dialog, int which) {

    activity.onExitConfirmed(dialog, which);
  }
}
