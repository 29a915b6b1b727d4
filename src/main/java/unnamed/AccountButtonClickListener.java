/*
 * Forwards a click to the account activity's onAddEmailConfirm with the Button captured at
 * creation and the view that was clicked, so the handler gets both.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.galtetor.app.settings.view.AccountSettingsActivity;

public final class AccountButtonClickListener implements View.OnClickListener {
  private final AccountSettingsActivity activity;
  private final Button button;

  private AccountButtonClickListener(AccountSettingsActivity activity, Button button) {
    this.activity = activity;
    this.button = button;
  }

  /**
   * The only way to build one, since the constructor is private.
   */
  public static View.OnClickListener create(AccountSettingsActivity activity, Button button) {
    return new AccountButtonClickListener(activity, button);
  }

  @Override public void onClick(View view) {
    activity.onAddEmailConfirm(button, view);
  }
}
