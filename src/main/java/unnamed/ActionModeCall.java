/*
 * A deferred Task that holds one action mode. When run, it asks the folder-actions presenter to
 * finish that action mode and refresh.
 */
package unnamed;

import android.view.ActionMode;

final class ActionModeCall implements Task {
  private final FolderActionsPresenter presenter;
  private final ActionMode actionMode;

  private ActionModeCall(FolderActionsPresenter presenter, ActionMode actionMode) {
    this.presenter = presenter;
    this.actionMode = actionMode;
  }

  /**
   * Captures the action mode now, so the task acts on that same mode however late it is run.
   */
  public static Task create(FolderActionsPresenter presenter, ActionMode actionMode) {
    return new ActionModeCall(presenter, actionMode);
  }

  @Override
  public void call() {
    presenter.finishAndRefresh(actionMode);
  }
}
