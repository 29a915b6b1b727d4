/*
 * Click listener fixed to one lock mode and one AlertDialog; on click it passes the mode, the
 * dialog and the clicked view to the activity's onMessageDialogConfirmed.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.galtetor.app.settings.view.LockScreenSettingsActivity;

public final class LockScreenOptionClickListener implements View.OnClickListener {
  private final LockScreenSettingsActivity activity;
  /**
   * The mode is set at creation; the click itself carries no mode.
   */
  private final LockSettings.LockMode lockType;
  private final AlertDialog helper;

  private LockScreenOptionClickListener(LockScreenSettingsActivity activity, LockSettings.LockMode lockType, AlertDialog helper) {
    this.activity = activity;
    this.lockType = lockType;
    this.helper = helper;
  }

  public static View.OnClickListener create(LockScreenSettingsActivity activity, LockSettings.LockMode lockType, AlertDialog helper) {
    return new LockScreenOptionClickListener(activity, lockType, helper);
  }

  @Override public void onClick(View view) {
    activity.onMessageDialogConfirmed(lockType, helper, view);
  }
}
