/*
 * Click listener holding an EditText and an AlertDialog; on click it hands both, plus the clicked
 * view, to the lock screen activity's submitUrl.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.galtetor.app.settings.view.LockScreenSettingsActivity;

public final class LockScreenTextClickListener implements View.OnClickListener {
  private final LockScreenSettingsActivity activity;
  private final EditText text;
  private final AlertDialog helper;

  private LockScreenTextClickListener(LockScreenSettingsActivity activity, EditText text, AlertDialog helper) {
    this.activity = activity;
    this.text = text;
    this.helper = helper;
  }

  public static View.OnClickListener create(LockScreenSettingsActivity activity, EditText text, AlertDialog helper) {
    return new LockScreenTextClickListener(activity, text, helper);
  }

  /**
   * The EditText itself is passed, not its text, so nothing typed is captured when the listener is
   * built.
   */
  @Override public void onClick(View view) {
    activity.submitUrl(text, helper, view);
  }
}
