/*
 * Singleton Rx action that casts each emitted item to AccountManifest and calls performUpdates
 * with a fixed code, a supplier returning the current device record, and true. Login subscribes it
 * to the account manifest.
 */
package unnamed;

import rx.functions.Action1;

import com.galtetor.core.manifests.account.AccountManifest;

final class AccountManifestUpdater implements Action1<Object> {
  private static final AccountManifestUpdater instance = new AccountManifestUpdater();

  private AccountManifestUpdater() {}

  public static Action1<Object> getInstance() {
    return instance;
  }

  @Override public void call(Object object) {
    final AccountManifest manifest = (AccountManifest) object;
    manifest.performUpdates(10002, new Supplier() {
      @Override public Object call() {
        return manifest.currentDeviceRecord();
      }
    }, true);
  }
}
