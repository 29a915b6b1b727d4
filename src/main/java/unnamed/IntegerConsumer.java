/*
 * An Rx callback that casts each emitted value to Integer and passes it to the folder-actions
 * presenter as a progress update.
 */
package unnamed;

import rx.functions.Action1;

final class IntegerConsumer implements Action1 {
  private final FolderActionsPresenter presenter;

  private IntegerConsumer(FolderActionsPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(FolderActionsPresenter presenter) {
    return new IntegerConsumer(presenter);
  }

  @Override
  public void call(Object obj) {
    presenter.updateProgress((Integer) obj);
  }
}
