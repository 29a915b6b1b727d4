/*
 * Click listener holding a LockTypeRadioAdapter; a click hands it and the clicked view to the lock
 * screen activity's onItemChoiceConfirmed.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.settings.view.LockScreenSettingsActivity;

public final class LockScreenItemClickListener implements View.OnClickListener {
  private final LockScreenSettingsActivity activity;
  private final LockTypeRadioAdapter item;

  private LockScreenItemClickListener(LockScreenSettingsActivity activity, LockTypeRadioAdapter item) {
    this.activity = activity;
    this.item = item;
  }

  public static View.OnClickListener create(LockScreenSettingsActivity activity, LockTypeRadioAdapter item) {
    return new LockScreenItemClickListener(activity, item);
  }

  /**
   * Only the adapter reference travels to the activity; nothing about the current selection is
   * copied here.
   */
  @Override public void onClick(View view) {
    activity.onItemChoiceConfirmed(item, view);
  }
}
