/*
 * Update job that moves each media item's file record into a target album and shifts each record's
 * order by a fixed offset. ManifestAlbumMover hands it to the manifest's performUpdates.
 */
package unnamed;

import com.galtetor.core.manifests.storage.media.MediaManifest;

final class MoveItemsTask implements Runnable {
  private final Iterable<MediaItem> items;
  private final MediaManifest manifest;
  private final FolderRecord targetAlbum;
  private final long offset;

  private MoveItemsTask(Iterable<MediaItem> items, MediaManifest manifest, FolderRecord targetAlbum, long offset) {
    this.items = items;
    this.manifest = manifest;
    this.targetAlbum = targetAlbum;
    this.offset = offset;
  }

  public static Runnable create(Iterable<MediaItem> items, MediaManifest manifest, FolderRecord targetAlbum, long offset) {
    return new MoveItemsTask(items, manifest, targetAlbum, offset);
  }

  @Override
  public void run() {
    for (MediaItem mediaItem : items) {
      FileRecord fileRecord = (FileRecord) manifest.getRecord(mediaItem.getId());
      if (fileRecord != null) {
        // The new order is the old one plus the offset, so moved items keep their relative order.
        // For example, offset 40 turns orders 3 and 5 into 43 and 45. Items with no record are
        // skipped.
        manifest.moveFile(fileRecord, targetAlbum, fileRecord.order() + offset);
      }
    }
  }
}
