/*
 * A toolbar menu listener that forwards each menu item click to the media viewer activity.
 */
package unnamed;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galtetor.app.media.view.MediaViewerActivity;

public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
  private final MediaViewerActivity activity;

  private ToolbarMenuListener(MediaViewerActivity activity) {
    this.activity = activity;
  }

  public static Toolbar.OnMenuItemClickListener create(MediaViewerActivity activity) {
    return new ToolbarMenuListener(activity);
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    // Per the Toolbar contract, returning the activity's result means true consumes the click and
    // false lets other handling proceed.
    return activity.onToolbarItemSelected(menuItem);
  }
}
