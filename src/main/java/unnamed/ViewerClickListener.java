/*
 * A click listener that forwards the clicked view to the media viewer activity's left action
 * handler.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.media.view.MediaViewerActivity;

public final class ViewerClickListener implements View.OnClickListener {
  private final MediaViewerActivity activity;

  private ViewerClickListener(MediaViewerActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MediaViewerActivity activity) {
    return new ViewerClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onClickLeftAction(view);
  }
}
