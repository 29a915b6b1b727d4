/*
 * Popup-menu listener that sends the chosen menu item, along with the ProductStatus captured at
 * creation, to the activity's onOtherEmailMenuItem.
 */
package unnamed;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.galtetor.app.settings.view.AccountSettingsActivity;

public final class AccountMenuEditListener implements PopupMenu.OnMenuItemClickListener {
  private final AccountSettingsActivity activity;
  private final ProductStatus item;

  private AccountMenuEditListener(AccountSettingsActivity activity, ProductStatus item) {
    this.activity = activity;
    this.item = item;
  }

  public static PopupMenu.OnMenuItemClickListener create(AccountSettingsActivity activity, ProductStatus item) {
    return new AccountMenuEditListener(activity, item);
  }

  /**
   * Returns the activity's answer unchanged; under the PopupMenu contract, true marks the click as
   * handled.
   */
  @Override public boolean onMenuItemClick(MenuItem menuItem) {
    return activity.onOtherEmailMenuItem(item, menuItem);
  }
}
