package unnamed;

import com.galtetor.app.media.view.MediaViewerActivity;

/**
 * Each get asks the activity to open the create-vault flow and returns its result.
 */
public final class ViewerStateSupplier implements ZeroArgFunction {
  private final MediaViewerActivity activity;

  private ViewerStateSupplier(MediaViewerActivity activity) {
    this.activity = activity;
  }

  public static ZeroArgFunction create(MediaViewerActivity activity) {
    return new ViewerStateSupplier(activity);
  }

  @Override
  public Object get() {
    return activity.openCreateVault();
  }
}
