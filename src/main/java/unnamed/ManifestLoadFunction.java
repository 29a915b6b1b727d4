/*
 * Maps a loaded media manifest to the Album for the presenter's record id. onMediaSourceLoaded
 * uses it before switching to the main thread.
 */
package unnamed;

import rx.functions.Func1;
import com.galtetor.core.manifests.storage.media.MediaManifest;

final class ManifestLoadFunction implements Func1 {
  private final MediaViewerPresenter presenter;

  private ManifestLoadFunction(MediaViewerPresenter presenter) {
    this.presenter = presenter;
  }

  public static Func1 create(MediaViewerPresenter presenter) {
    return new ManifestLoadFunction(presenter);
  }

  @Override
  public Object call(Object obj) {
    // This runs on whatever thread the manifest Single emits on, not necessarily the main thread.
    return presenter.createSource((MediaManifest) obj);
  }
}
