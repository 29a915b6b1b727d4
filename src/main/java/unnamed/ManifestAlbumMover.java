/*
 * Moves media items between albums by editing the media manifest, which it waits for
 * synchronously.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.galtetor.core.manifests.storage.media.MediaManifest;

public class ManifestAlbumMover implements AlbumMover {
  private final rx.Single<MediaManifest> manifestProvider;

  public ManifestAlbumMover(@NonNull rx.Single<MediaManifest> manifestProvider) {
    this.manifestProvider = Preconditions.checkNotNull(manifestProvider);
  }

  @Override
  public void moveItems(@NonNull Iterable<MediaItem> items, @NonNull String destinationAlbumId) {
    Preconditions.checkNotNull(items);
    Preconditions.checkNotNull((Object) destinationAlbumId);

    // Blocks the calling thread until the Single yields the manifest.
    MediaManifest manifest = manifestProvider.toBlocking().value();
    FolderRecord destination = (FolderRecord) manifest.getRecord(destinationAlbumId);
    // An unknown destination id leaves every item where it is. Otherwise the move runs as one
    // performUpdates batch, with the destination's maxOrder as the offset.
    if (destination != null) {
      manifest.performUpdates(10019, MoveItemsTask.create(items, manifest, destination,
          destination.maxOrder()));
    }
  }
}
