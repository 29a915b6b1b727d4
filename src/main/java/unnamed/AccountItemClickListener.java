/*
 * Holds one ProductStatus and, on click, asks the account activity to show the primary-email menu
 * for it, passing the clicked view along.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.settings.view.AccountSettingsActivity;

public final class AccountItemClickListener implements View.OnClickListener {
  private final AccountSettingsActivity activity;
  private final ProductStatus item;

  private AccountItemClickListener(AccountSettingsActivity activity, ProductStatus item) {
    this.activity = activity;
    this.item = item;
  }

  public static View.OnClickListener create(AccountSettingsActivity activity, ProductStatus item) {
    return new AccountItemClickListener(activity, item);
  }

  /**
   * The captured item decides which entry the menu is for; nothing is read from the view here.
   */
  @Override public void onClick(View view) {
    activity.showPrimaryEmailMenu(item, view);
  }
}
