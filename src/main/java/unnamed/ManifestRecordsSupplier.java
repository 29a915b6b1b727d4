/*
 * Supplier bound to one StorageManifest; each call returns the result of that manifest's
 * _lambda$null$1, and nothing is cached between calls.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

public final class ManifestRecordsSupplier implements Supplier {
  private final StorageManifest manifest;

  private ManifestRecordsSupplier(StorageManifest manifest) {
    this.manifest = manifest;
  }

  public static Supplier of(StorageManifest manifest) {
    return new ManifestRecordsSupplier(manifest);
  }

  @Override
  public Object call() {
    return manifest._lambda$null$1();
  }
}
