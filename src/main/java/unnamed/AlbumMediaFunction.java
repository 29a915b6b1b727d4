/*
 * Adapts MediaManifest.matchesAlbumKey into a Function bound to one SystemFolder, so each
 * FolderRecord passed to call is tested against that album.
 */
package unnamed;

import com.galtetor.core.manifests.storage.media.MediaManifest;

public final class AlbumMediaFunction implements Function {
  private final SystemFolder album;

  private AlbumMediaFunction(SystemFolder album) {
    this.album = album;
  }

  public static Function of(SystemFolder album) {
    return new AlbumMediaFunction(album);
  }

  @Override
  public Object call(Object o) {
    // The input must be a FolderRecord; anything else throws ClassCastException.
    return MediaManifest.matchesAlbumKey(album, (FolderRecord) o);
  }
}
