/*
 * An Rx callback bound to one presenter and album. For each emitted id, it asks the presenter to
 * remove that id's media from the album.
 */
package unnamed;

import rx.functions.Action1;

final class NamedItemConsumer implements Action1 {
  private final MediaViewerPresenter presenter;
  private final Album album;

  private NamedItemConsumer(MediaViewerPresenter presenter, Album album) {
    this.presenter = presenter;
    this.album = album;
  }

  public static Action1 create(MediaViewerPresenter presenter, Album album) {
    return new NamedItemConsumer(presenter, album);
  }

  @Override
  public void call(Object obj) {
    // The cast expects a String id.
    presenter.scrollToKey(album, (String) obj);
  }
}
