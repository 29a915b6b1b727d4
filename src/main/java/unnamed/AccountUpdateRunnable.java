/*
 * Runnable that, when run, passes the captured ProductStatus to the account activity's
 * onResendVerification; the caller picks the moment.
 */
package unnamed;

import com.galtetor.app.settings.view.AccountSettingsActivity;

public final class AccountUpdateRunnable implements Runnable {
  private final AccountSettingsActivity activity;
  private final ProductStatus item;

  private AccountUpdateRunnable(AccountSettingsActivity activity, ProductStatus item) {
    this.activity = activity;
    this.item = item;
  }

  public static Runnable create(AccountSettingsActivity activity, ProductStatus item) {
    return new AccountUpdateRunnable(activity, item);
  }

  /**
   * Runs on whichever thread calls run(); no thread switch happens here.
   */
  @Override public void run() {
    activity.onResendVerification(item);
  }
}
