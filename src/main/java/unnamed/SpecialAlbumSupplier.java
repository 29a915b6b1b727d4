/*
 * Supplier bound to a MediaManifest and one SystemFolder; each call runs addSpecialAlbumRecord for
 * that album and returns its result, so the work happens only when call runs, not when the
 * supplier is built.
 */
package unnamed;

import com.galtetor.core.manifests.storage.media.MediaManifest;

public final class SpecialAlbumSupplier implements Supplier {
  private final MediaManifest manifest;

  private final SystemFolder album;

  private SpecialAlbumSupplier(MediaManifest manifest, SystemFolder album) {
    this.manifest = manifest;
    this.album = album;
  }

  public static Supplier of(MediaManifest manifest, SystemFolder album) {
    return new SpecialAlbumSupplier(manifest, album);
  }

  @Override
  public Object call() {
    return manifest.addSpecialAlbumRecord(album);
  }
}
