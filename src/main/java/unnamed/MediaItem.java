/*
 * Contract for a displayable media entry: identity and metadata getters, per-variant file access,
 * upload and download as progress Observables, and space-saver marks. Items are Comparable, and
 * COMPARATOR gives the shared ordering.
 */
package unnamed;

import rx.Observable;
import java.io.File;
import java.util.Comparator;

public interface MediaItem extends Comparable<MediaItem> {
  /**
   * One shared instance; MediaModel.compareTo routes through it, so the natural order and this
   * comparator agree.
   */
  Comparator<MediaItem> COMPARATOR = MediaItemComparator.getInstance();

  String getId();

  File getFile(MediaVariant variant);

  boolean hasFile(MediaVariant variant);

  Observable<File> fetchFile(MediaVariant variant);

  String getName();

  String getHash();

  long getOrder();

  long getCreatedTime();

  String getMimetype();

  long getSize();

  int getWidth();

  int getHeight();

  boolean isUploaded();

  boolean isVerified();

  boolean isRemote();

  int getExifOrientation();

  void setExifOrientation(int orientation);

  boolean isSpecial();

  Observable<Float> download(MediaVariant variant);

  Observable<Float> upload();

  void queueUpload();

  void markSpaceSaverDownloaded();

  boolean isSpaceSaverEnabled();
}
