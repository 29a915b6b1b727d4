/*
 * An Rx callback that adds each emitted media item to the album it captured.
 */
package unnamed;

import rx.functions.Action1;

final class MediaItemConsumer implements Action1 {
  private final Album album;

  private MediaItemConsumer(Album album) {
    this.album = album;
  }

  public static Action1 create(Album album) {
    return new MediaItemConsumer(album);
  }

  @Override
  public void call(Object obj) {
    album.addMedia((MediaItem) obj);
  }
}
