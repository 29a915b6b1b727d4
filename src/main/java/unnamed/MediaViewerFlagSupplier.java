/*
 * A Supplier that, on each call, asks the media viewer activity to create an undo helper and
 * returns the result.
 */
package unnamed;

import com.galtetor.app.media.view.MediaViewerActivity;

public final class MediaViewerFlagSupplier implements Supplier {
  private final MediaViewerActivity activity;

  private MediaViewerFlagSupplier(MediaViewerActivity activity) {
    this.activity = activity;
  }

  public static Supplier create(MediaViewerActivity activity) {
    return new MediaViewerFlagSupplier(activity);
  }

  @Override
  public Object call() {
    // Nothing is cached here, so each call() calls the activity again.
    return activity.createUndoHelper();
  }
}
