/*
 * A click listener that captures the folder-name input, the selected items, the action mode and
 * the dialog. On click it asks the folder-actions presenter to create a folder from the input for
 * those items.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;

import java.util.Set;

final class SelectionClickListener implements View.OnClickListener {
  private final FolderActionsPresenter presenter;
  private final EditText editText;
  private final Set items;
  private final ActionMode actionMode;
  private final AlertDialog dialog;

  private SelectionClickListener(FolderActionsPresenter presenter,
      EditText editText,
      Set items,
      ActionMode actionMode,
      AlertDialog dialog) {
    this.presenter = presenter;
    this.editText = editText;
    this.items = items;
    this.actionMode = actionMode;
    this.dialog = dialog;
  }

  public static View.OnClickListener create(FolderActionsPresenter presenter,
      EditText editText,
      Set items,
      ActionMode actionMode,
      AlertDialog dialog) {
    return new SelectionClickListener(presenter, editText, items, actionMode, dialog);
  }

  @Override
  public void onClick(View view) {
    // Passes the clicked view along, so the presenter can work with the button as well as the text
    // field, the selection and the dialog it closes over.
    presenter.createFolderFromInput(editText, items, actionMode, dialog, view);
  }
}
