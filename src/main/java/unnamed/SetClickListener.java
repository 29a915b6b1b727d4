/*
 * A dialog button listener for a set of items. On click it passes the items, the dialog, the
 * action mode and the clicked view to the folder-actions presenter's deleteSelected.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.ActionMode;
import android.view.View;

import java.util.Set;

final class SetClickListener implements View.OnClickListener {
  private final FolderActionsPresenter presenter;
  private final Set items;
  private final AlertDialog dialog;
  private final ActionMode actionMode;

  private SetClickListener(FolderActionsPresenter presenter,
      Set items,
      AlertDialog dialog,
      ActionMode actionMode) {
    this.presenter = presenter;
    this.items = items;
    this.dialog = dialog;
    this.actionMode = actionMode;
  }

  public static View.OnClickListener create(FolderActionsPresenter presenter,
      Set items,
      AlertDialog dialog,
      ActionMode actionMode) {
    return new SetClickListener(presenter, items, dialog, actionMode);
  }

  @Override
  public void onClick(View view) {
    // Argument order differs from create(): the dialog comes before the action mode in both, but
    // the view is added last here.
    presenter.deleteSelected(items, dialog, actionMode, view);
  }
}
