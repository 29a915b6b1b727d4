/*
 * A deferred Task that holds a list of items. When run, it starts a safe send of that list through
 * the folder-actions presenter.
 */
package unnamed;

import java.util.ArrayList;

final class ListActionCall implements Task {
  private final FolderActionsPresenter presenter;
  private final ArrayList items;

  private ListActionCall(FolderActionsPresenter presenter, ArrayList items) {
    this.presenter = presenter;
    // The list reference is stored, so changes made to it before call() are seen.
    this.items = items;
  }

  public static Task create(FolderActionsPresenter presenter, ArrayList items) {
    return new ListActionCall(presenter, items);
  }

  @Override
  public void call() {
    presenter.startSafeSend(items);
  }
}
