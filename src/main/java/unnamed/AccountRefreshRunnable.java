/*
 * Runnable that, when run, passes the captured ProductStatus to the account activity's
 * onDeleteEmail; the caller decides when it runs.
 */
package unnamed;

import com.galtetor.app.settings.view.AccountSettingsActivity;

public final class AccountRefreshRunnable implements Runnable {
  private final AccountSettingsActivity activity;
  private final ProductStatus item;

  private AccountRefreshRunnable(AccountSettingsActivity activity, ProductStatus item) {
    this.activity = activity;
    this.item = item;
  }

  public static Runnable create(AccountSettingsActivity activity, ProductStatus item) {
    return new AccountRefreshRunnable(activity, item);
  }

  /**
   * Runs on whichever thread calls run(); nothing here switches threads.
   */
  @Override public void run() {
    activity.onDeleteEmail(item);
  }
}
