/*
 * An Rx callback that casts each emitted value to a task-queue stats snapshot and hands it to the
 * presenter, which shows it in the view.
 */
package unnamed;

import rx.functions.Action1;

final class FullscreenEventConsumer implements Action1 {
  private final MediaViewerPresenter presenter;

  private FullscreenEventConsumer(MediaViewerPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(MediaViewerPresenter presenter) {
    return new FullscreenEventConsumer(presenter);
  }

  @Override
  public void call(Object obj) {
    // Any other emitted type fails this cast with a ClassCastException.
    presenter.showSortOrder((StorageTaskQueue.TaskStats) obj);
  }
}
