/*
 * An Rx callback that casts each emitted value to Album and asks the presenter to show it. A null
 * album makes the presenter finish the activity.
 */
package unnamed;

import rx.functions.Action1;

final class SourceLoadedConsumer implements Action1 {
  private final MediaViewerPresenter presenter;

  private SourceLoadedConsumer(MediaViewerPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(MediaViewerPresenter presenter) {
    return new SourceLoadedConsumer(presenter);
  }

  @Override
  public void call(Object obj) {
    presenter.showMediaSource((Album) obj);
  }
}
