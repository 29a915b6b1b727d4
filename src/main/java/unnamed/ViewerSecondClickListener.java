/*
 * A click listener that forwards the clicked view to the media viewer activity's right action
 * handler.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.media.view.MediaViewerActivity;

public final class ViewerSecondClickListener implements View.OnClickListener {
  private final MediaViewerActivity activity;

  private ViewerSecondClickListener(MediaViewerActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MediaViewerActivity activity) {
    return new ViewerSecondClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onClickRightAction(view);
  }
}
