package unnamed;

import com.galtetor.core.manifests.storage.media.MediaManifest;

/**
 * Holds one MediaManifest, and each FileRecord passed to call is checked against it by
 * ManifestMigrator.updateManifestIfNecessary.
 */
final class ManifestRecordAction implements duj {
  private final MediaManifest manifest;

  private ManifestRecordAction(MediaManifest manifest) {
    this.manifest = manifest;
  }

  public static duj create(MediaManifest manifest) {
    return new ManifestRecordAction(manifest);
  }

  @Override public void call(Object fileRecord) {
    ManifestMigrator.updateManifestIfNecessary(manifest, (FileRecord) fileRecord);
  }
}
