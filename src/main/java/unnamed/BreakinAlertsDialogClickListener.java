/*
 * Click listener that holds only a Dialog and passes it with the clicked view to the static
 * dismissDialog helper; no activity instance is kept.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.galtetor.app.settings.view.BreakinAlertsSettingsActivity;

public final class BreakinAlertsDialogClickListener implements View.OnClickListener {
  private final Dialog dialog;

  private BreakinAlertsDialogClickListener(Dialog dialog) {
    this.dialog = dialog;
  }

  public static View.OnClickListener create(Dialog dialog) {
    return new BreakinAlertsDialogClickListener(dialog);
  }

  @Override public void onClick(View view) {
    BreakinAlertsSettingsActivity.dismissDialog(dialog, view);
  }
}
