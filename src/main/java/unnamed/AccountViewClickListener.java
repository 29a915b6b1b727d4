/*
 * Holds a view and a ProductStatus and, on click, passes both plus the clicked view to the
 * activity's showOtherEmailMenu.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.settings.view.AccountSettingsActivity;

public final class AccountViewClickListener implements View.OnClickListener {
  private final AccountSettingsActivity activity;
  private final View view;
  private final ProductStatus item;

  private AccountViewClickListener(AccountSettingsActivity activity, View view, ProductStatus item) {
    this.activity = activity;
    this.view = view;
    this.item = item;
  }

  public static View.OnClickListener create(AccountSettingsActivity activity, View view, ProductStatus item) {
    return new AccountViewClickListener(activity, view, item);
  }

  /**
   * The parameter is named clicked so it does not shadow the field view; the stored view and the
   * clicked one may differ.
   */
  @Override public void onClick(View clicked) {
    activity.showOtherEmailMenu(view, item, clicked);
  }
}
