package unnamed;

import rx.functions.Action1;
import com.galtetor.core.manifests.storage.media.MediaManifest;

/**
 * Holds one MediaManifest, and each FileRecord passed to call is checked against it by
 * ManifestMigrator.fixDuplicateBlobs.
 */
final class ManifestRecordAction implements Action1 {
  private final MediaManifest manifest;

  private ManifestRecordAction(MediaManifest manifest) {
    this.manifest = manifest;
  }

  public static Action1 create(MediaManifest manifest) {
    return new ManifestRecordAction(manifest);
  }

  @Override public void call(Object fileRecord) {
    ManifestMigrator.fixDuplicateBlobs(manifest, (FileRecord) fileRecord);
  }
}
