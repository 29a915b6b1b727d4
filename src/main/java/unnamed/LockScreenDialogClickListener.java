/*
 * Dialog listener that passes the captured StringRadioAdapter, the dialog and the chosen index to
 * the static onStringChoiceSelected.
 */
package unnamed;

import android.content.DialogInterface;

import com.galtetor.app.settings.view.LockScreenSettingsActivity;

public final class LockScreenDialogClickListener implements DialogInterface.OnClickListener {
  private final StringRadioAdapter settings;

  private LockScreenDialogClickListener(StringRadioAdapter settings) {
    this.settings = settings;
  }

  public static DialogInterface.OnClickListener create(StringRadioAdapter settings) {
    return new LockScreenDialogClickListener(settings);
  }

  /**
   * For a single-choice list, which is the tapped row's position; for a dialog button it is a
   * negative BUTTON_ constant.
   */
  @Override public void onClick(DialogInterface dialog, int which) {
    LockScreenSettingsActivity.onStringChoiceSelected(settings, dialog, which);
  }
}
