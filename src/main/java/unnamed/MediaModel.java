/*
 * Pairs a FileRecord, which supplies id, name, order, created time and folder, with a MediaRecord,
 * which supplies hash, size, dimensions, mimetype, upload state and the mipmap holding the variant
 * files. Transfers go through a BlobTransferManager: download and upload use the app-wide one,
 * while the *With forms accept any. Both *With forms answer a record whose manifest is not a
 * StorageManifest with an error Observable. Ordering is delegated to MediaItem.COMPARATOR, so
 * natural order and the comparator give the same result.
 */
package unnamed;

import rx.Observable;
import com.galtetor.app.App;
import com.galtetor.core.manifests.storage.StorageManifest;
import com.galtetor.core.manifests.storage.media.MediaManifest;

import java.io.File;

public class MediaModel implements MediaItem {
  private final FileRecord file;

  private final MediaRecord record;

  @Override
  public int compareTo(MediaItem o) {
    return compareWith((MediaItem) o);
  }

  public MediaModel(FileRecord file, MediaRecord record) {
    this.file = file;
    this.record = record;
  }

  @Override
  public int getExifOrientation() {
    return record.exifOrientation();
  }

  @Override
  public void setExifOrientation(int exifOrientation) {
    record.setExifOrientation(exifOrientation);
  }

  @Override
  public String getMimetype() {
    return record.mimetype();
  }

  @Override
  public Observable<Float> download(MediaVariant type) {
    // Uses App.getBlobTransferManager() as the transfer manager; downloadWith accepts any transfer
    // manager.
    return downloadWith(type, App.getBlobTransferManager());
  }

  public Observable<Float> downloadWith(MediaVariant type, BlobTransferManager transferManager) {
    // This returns a failing Observable instead of throwing, so callers see the problem through
    // onError when they subscribe.
    if (!(record.manifest() instanceof StorageManifest)) {
      return Observable.error(new IllegalStateException("Cannot download item without a manifest"));
    }

    return record.mipmap().download(type, transferManager);
  }

  @Override
  public Observable<Float> upload() {
    return uploadWith(App.getBlobTransferManager());
  }

  public Observable<Float> uploadWith(BlobTransferManager transferManager) {
    if (!(record.manifest() instanceof StorageManifest)) {
      return Observable.error(new IllegalStateException("Cannot upload item without a manifest"));
    }

    // An item already uploaded sends nothing: it completes empty if the original variant is on
    // disk and fails otherwise.
    if (isUploaded()) {
      if (hasFile(MediaVariant.ORIGINAL)) {
        return Observable.empty();
      } else {
        return Observable.error(new IllegalStateException(
            "Upload attempted but original not present on disk."));
      }
    }

    // Only records not yet uploaded reach the chunked upload, wrapped so the transfer manager sees
    // the Uploadable view of the record.
    return transferManager.uploadChunked(new UploadableMedia(record));
  }

  @Override
  public void queueUpload() {
    App.getBlobTransferManager().cancelFor(new UploadableMedia(record));
  }

  @Override
  public boolean isRemote() {
    return false;
  }

  @Override
  public void markSpaceSaverDownloaded() {
    // Stored in whole seconds since the epoch, the same unit TimestampedRecord uses; e.g. 1,500 ms
    // becomes 1.
    long now = System.currentTimeMillis() / 1_000L;
    record.setSpaceSaverDownloadTime(now);
  }

  @Override
  public boolean isSpaceSaverEnabled() {
    // A file with no folder record counts as not space-saving instead of throwing.
    FolderRecord fr = file.locationRecord();
    return fr != null && fr.spaceSaveContents();
  }

  @Override
  public String getId() {
    return file.id();
  }

  @Override
  public File getFile(MediaVariant type) {
    return record.mipmap().file(type);
  }

  @Override
  public boolean hasFile(MediaVariant type) {
    // This short-circuits: when the manifest is not a MediaManifest it returns false without
    // touching the mipmap or the disk.
    return (record.manifest() instanceof MediaManifest) && record.mipmap().file(type).exists();
  }

  @Override
  public Observable<File> fetchFile(MediaVariant type) {
    // The fetch emits a Mipmap, and MipmapFileFunction then picks the File of the requested
    // variant from it.
    return record.mipmap().fetch(type).map(MipmapFileFunction.of(type));
  }

  @Override
  public String getName() {
    return file.name();
  }

  @Override
  public String getHash() {
    return record.hash();
  }

  @Override
  public long getOrder() {
    return file.order();
  }

  @Override
  public long getCreatedTime() {
    return file.createdTime();
  }

  @Override
  public long getSize() {
    return record.size();
  }

  @Override
  public int getWidth() {
    return record.widthInPixels();
  }

  @Override
  public int getHeight() {
    return record.heightInPixels();
  }

  @Override
  public boolean isUploaded() {
    return record.isUploaded();
  }

  @Override
  public boolean isVerified() {
    return record.verificationState() == VerificationState2.VERIFIED;
  }

  @Override
  public boolean isSpecial() {
    // An item is special only when its file record is a DocumentRecord; the media record plays no
    // part.
    return file instanceof com.galtetor.core.manifests.storage.DocumentRecord;
  }

  /**
   * This is the entry compareTo uses; it compares this item against another with the shared
   * comparator.
   */
  public int compareWith(MediaItem another) {
    return MediaItem.COMPARATOR.compare(this, another);
  }

  @Override
  public String toString() {
    return "<MediaModel blob=" + record + ", file=" + file + ">";
  }
}
