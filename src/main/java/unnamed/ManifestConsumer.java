/*
 * An Rx callback bound to one activity and folder id. For each emitted media manifest, it asks the
 * folder-actions presenter to add that folder's child folders, taken from the manifest, in the
 * given activity.
 */
package unnamed;

import rx.functions.Action1;
import com.galtetor.core.manifests.storage.media.MediaManifest;

final class ManifestConsumer implements Action1 {
  private final FolderActionsPresenter presenter;
  private final BaseActivity2 activity;
  private final String folderId;

  private ManifestConsumer(FolderActionsPresenter presenter, BaseActivity2 activity, String folderId) {
    this.presenter = presenter;
    this.activity = activity;
    this.folderId = folderId;
  }

  public static Action1 create(FolderActionsPresenter presenter,
      BaseActivity2 activity,
      String folderId) {
    return new ManifestConsumer(presenter, activity, folderId);
  }

  @Override
  public void call(Object obj) {
    // The cast expects a MediaManifest. The activity and folder id are fixed when the consumer is
    // created.
    presenter.addChildFolders(activity, folderId, (MediaManifest) obj);
  }
}
