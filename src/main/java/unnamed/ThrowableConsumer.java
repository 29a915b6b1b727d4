/*
 * An Rx error callback that passes each emitted Throwable to the folder-actions presenter's
 * onRequireFilesError.
 */
package unnamed;

import rx.functions.Action1;

final class ThrowableConsumer implements Action1 {
  private final FolderActionsPresenter presenter;

  private ThrowableConsumer(FolderActionsPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(FolderActionsPresenter presenter) {
    return new ThrowableConsumer(presenter);
  }

  @Override
  public void call(Object obj) {
    presenter.onRequireFilesError((Throwable) obj);
  }
}
