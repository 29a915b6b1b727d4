/*
 * A deferred Task that holds a share target package and a set of items. When run, it asks the
 * folder-actions presenter to share those items to that target.
 */
package unnamed;

import java.util.Set;

final class SetTypeActionCall implements Task {
  private final FolderActionsPresenter presenter;
  private final PackageModel packageModel;
  private final Set items;

  private SetTypeActionCall(FolderActionsPresenter presenter, PackageModel packageModel, Set items) {
    this.presenter = presenter;
    this.packageModel = packageModel;
    this.items = items;
  }

  public static Task create(FolderActionsPresenter presenter, PackageModel packageModel, Set items) {
    return new SetTypeActionCall(presenter, packageModel, items);
  }

  @Override
  public void call() {
    // The package model and set are those captured at creation.
    presenter.shareToTarget(packageModel, items);
  }
}
