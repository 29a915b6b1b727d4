/*
 * Dialog listener that sends the captured LockTypeRadioAdapter, the dialog and the chosen index to
 * the static onItemChoiceSelected.
 */
package unnamed;

import android.content.DialogInterface;

import com.galtetor.app.settings.view.LockScreenSettingsActivity;

public final class LockScreenDialogListener implements DialogInterface.OnClickListener {
  private final LockTypeRadioAdapter settings;

  private LockScreenDialogListener(LockTypeRadioAdapter settings) {
    this.settings = settings;
  }

  public static DialogInterface.OnClickListener create(LockTypeRadioAdapter settings) {
    return new LockScreenDialogListener(settings);
  }

  /**
   * which is the row position for list taps and a negative BUTTON_ constant for dialog buttons.
   */
  @Override public void onClick(DialogInterface dialog, int which) {
    LockScreenSettingsActivity.onItemChoiceSelected(settings, dialog, which);
  }
}
