/*
 * Click listener holding a StringRadioAdapter; a click passes it and the clicked view to the lock
 * screen activity's onStringChoiceConfirmed.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.settings.view.LockScreenSettingsActivity;

public final class LockScreenClickListener implements View.OnClickListener {
  private final LockScreenSettingsActivity activity;
  private final StringRadioAdapter item;

  private LockScreenClickListener(LockScreenSettingsActivity activity, StringRadioAdapter item) {
    this.activity = activity;
    this.item = item;
  }

  public static View.OnClickListener create(LockScreenSettingsActivity activity, StringRadioAdapter item) {
    return new LockScreenClickListener(activity, item);
  }

  /**
   * Only the adapter reference is passed; no selection is copied when the listener is built.
   */
  @Override public void onClick(View view) {
    activity.onStringChoiceConfirmed(item, view);
  }
}
