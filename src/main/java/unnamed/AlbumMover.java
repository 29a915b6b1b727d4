/*
 * Contract for moving media items into the album with a given id.
 */
package unnamed;

import android.support.annotation.NonNull;

public interface AlbumMover {
  void moveItems(@NonNull Iterable<MediaItem> items, @NonNull String destinationAlbumId);
}
