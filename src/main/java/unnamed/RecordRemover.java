/*
 * Consumer bound to one StorageManifest that removes from that manifest each MediaRecord it
 * receives; the input must be a MediaRecord or the cast throws.
 */
package unnamed;

import com.getkeepsafe.manifests.ManifestRecord;
import com.galtetor.core.manifests.storage.StorageManifest;

public final class RecordRemover implements Consumer {
  private final StorageManifest manifest;

  private RecordRemover(StorageManifest manifest) {
    this.manifest = manifest;
  }

  public static Consumer of(StorageManifest manifest) {
    return new RecordRemover(manifest);
  }

  @Override
  public void call(Object o) {
    manifest.removeRecord((ManifestRecord) (MediaRecord) o);
  }
}
