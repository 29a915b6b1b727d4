/*
 * Stateless dialog click listener that forwards every click to the activity's static
 * onDialogDismissed. Because it keeps no state, one shared instance from getInstance serves all
 * dialogs, and the constructor is private.
 */
package unnamed;

import android.content.DialogInterface;

import com.galtetor.app.importexport.view.ImportContentUriProcessingActivity;

public final class ImportDialogDismissListener implements DialogInterface.OnClickListener {
  private static final ImportDialogDismissListener INSTANCE = new ImportDialogDismissListener();

  private ImportDialogDismissListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override public void onClick(DialogInterface dialog, int which) {

    ImportContentUriProcessingActivity.onDialogDismissed(dialog, which);
  }
}
