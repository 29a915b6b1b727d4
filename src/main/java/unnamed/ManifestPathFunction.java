package unnamed;

import rx.functions.Func1;
import com.galtetor.core.manifests.storage.media.MediaManifest;

/**
 * Maps each emitted record id to the viewable media of that record in the captured manifest.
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
    return FolderActionsPresenter.viewableMedia(manifest, (String) obj);
  }
}
