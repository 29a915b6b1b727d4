/*
 * A deferred Task that holds a set of items and an action mode. When run, it asks the
 * folder-actions presenter to copy those items to the target within that action mode.
 */
package unnamed;

import android.view.ActionMode;

import java.util.Set;

final class SetActionModeCall implements Task {
  private final FolderActionsPresenter presenter;
  private final Set items;
  private final ActionMode actionMode;

  private SetActionModeCall(FolderActionsPresenter presenter, Set items, ActionMode actionMode) {
    this.presenter = presenter;
    this.items = items;
    // All three values are fixed at creation, and the set reference is kept, not copied.
    this.actionMode = actionMode;
  }

  public static Task create(FolderActionsPresenter presenter, Set items, ActionMode actionMode) {
    return new SetActionModeCall(presenter, items, actionMode);
  }

  @Override
  public void call() {
    presenter.copyToTarget(items, actionMode);
  }
}
