/*
 * Click listener bound to one SettingsItem; on click it forwards the item and the clicked view to
 * the main settings activity's onSettingClicked.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.settings.view.MainSettingsActivity;

public final class MainSettingsClickListener implements View.OnClickListener {
  private final MainSettingsActivity activity;
  private final SettingsItem section;

  private MainSettingsClickListener(MainSettingsActivity activity, SettingsItem section) {
    this.activity = activity;
    this.section = section;
  }

  public static View.OnClickListener create(MainSettingsActivity activity, SettingsItem section) {
    return new MainSettingsClickListener(activity, section);
  }

  /**
   * The section comes from a final field, so one listener always reports the same section.
   */
  @Override public void onClick(View view) {
    activity.onSettingClicked(section, view);
  }
}
