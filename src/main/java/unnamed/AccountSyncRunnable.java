/*
 * Runnable that, when run, passes the captured ProductStatus to the account activity's
 * onSetPrimaryEmail; the caller chooses when.
 */
package unnamed;

import com.galtetor.app.settings.view.AccountSettingsActivity;

public final class AccountSyncRunnable implements Runnable {
  private final AccountSettingsActivity activity;
  private final ProductStatus item;

  private AccountSyncRunnable(AccountSettingsActivity activity, ProductStatus item) {
    this.activity = activity;
    this.item = item;
  }

  public static Runnable create(AccountSettingsActivity activity, ProductStatus item) {
    return new AccountSyncRunnable(activity, item);
  }

  /**
   * Runs on whichever thread calls run(); nothing here moves work elsewhere.
   */
  @Override public void run() {
    activity.onSetPrimaryEmail(item);
  }
}
