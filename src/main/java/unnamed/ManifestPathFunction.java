package unnamed;

import rx.functions.Func1;
import com.galtetor.core.manifests.storage.media.MediaManifest;

/**
 * Maps each emitted String to a path resolved against the captured manifest.
 */
final class ManifestPathFunction implements Func1 {
  private final MediaManifest manifest;

  private ManifestPathFunction(MediaManifest manifest) {
    this.manifest = manifest;
  }

  public static Func1 create(MediaManifest manifest) {
    return new ManifestPathFunction(manifest);
  }

  @Override
  public Object call(Object obj) {
    return FolderActionsPresenter.resolvePath(manifest, (String) obj);
  }
}
