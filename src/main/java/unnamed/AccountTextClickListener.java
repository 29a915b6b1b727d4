/*
 * Click listener holding an EditText and an AlertDialog; on click it hands both, plus the clicked
 * view, to the account activity's onUsernameConfirm.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.galtetor.app.settings.view.AccountSettingsActivity;

public final class AccountTextClickListener implements View.OnClickListener {
  private final AccountSettingsActivity activity;
  private final EditText text;
  private final AlertDialog helper;

  private AccountTextClickListener(AccountSettingsActivity activity, EditText text, AlertDialog helper) {
    this.activity = activity;
    this.text = text;
    this.helper = helper;
  }

  public static View.OnClickListener create(AccountSettingsActivity activity, EditText text, AlertDialog helper) {
    return new AccountTextClickListener(activity, text, helper);
  }

  /**
   * The EditText itself is passed rather than its text, so no typed value is captured when the
   * listener is built.
   */
  @Override public void onClick(View view) {
    activity.onUsernameConfirm(text, helper, view);
  }
}
