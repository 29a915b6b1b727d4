/*
 * On click, forwards a TextView, a String, an AlertDialog and the clicked view to the account
 * activity's onChangeEmailConfirm; all but the view are fixed at creation.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galtetor.app.settings.view.AccountSettingsActivity;

public final class AccountTextPairClickListener implements View.OnClickListener {
  private final AccountSettingsActivity activity;
  private final TextView label;
  /**
   * Unlike the TextView, this String is fixed once and immutable, so the handler always receives
   * the value given to create.
   */
  private final String text;
  private final AlertDialog helper;

  private AccountTextPairClickListener(AccountSettingsActivity activity, TextView label, String text, AlertDialog helper) {
    this.activity = activity;
    this.label = label;
    this.text = text;
    this.helper = helper;
  }

  public static View.OnClickListener create(AccountSettingsActivity activity, TextView label, String text, AlertDialog helper) {
    return new AccountTextPairClickListener(activity, label, text, helper);
  }

  /**
   * The clicked view is the only argument that comes from the click itself.
   */
  @Override public void onClick(View view) {
    activity.onChangeEmailConfirm(label, text, helper, view);
  }
}
