/*
 * Binds one AboutItem to a view click and forwards every click, together with the clicked view, to
 * the activity's onSettingClick.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.settings.view.AboutSettingsActivity;

public final class AboutItemClickListener implements View.OnClickListener {
  private final AboutSettingsActivity activity;
  private final AboutItem item;

  private AboutItemClickListener(AboutSettingsActivity activity, AboutItem item) {
    this.activity = activity;
    this.item = item;
  }

  /**
   * The private constructor leaves this factory as the only way to build one.
   */
  public static View.OnClickListener create(AboutSettingsActivity activity, AboutItem item) {
    return new AboutItemClickListener(activity, item);
  }

  @Override public void onClick(View view) {
    activity.onSettingClick(item, view);
  }
}
