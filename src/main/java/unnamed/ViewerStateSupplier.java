package unnamed;

import com.galtetor.app.media.view.MediaViewerActivity;

import kotlin.jvm.functions.Function0;

/**
 * A Kotlin Function0 that, on each invoke, asks the media viewer activity to open vault creation
 * and returns the result of that call.
 */
public final class ViewerStateSupplier implements Function0 {
  private final MediaViewerActivity activity;

  private ViewerStateSupplier(MediaViewerActivity activity) {
    this.activity = activity;
  }

  public static Function0 create(MediaViewerActivity activity) {
    return new ViewerStateSupplier(activity);
  }

  @Override
  public Object invoke() {
    return activity.openCreateVault();
  }
}
