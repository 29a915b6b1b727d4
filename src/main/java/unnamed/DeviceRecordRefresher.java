/*
 * Singleton Rx action that casts each emitted item to AccountManifest and calls
 * currentDeviceRecord, discarding the result. The account manager subscribes it at construction
 * for verified accounts.
 */
package unnamed;

import rx.functions.Action1;

import com.galtetor.core.manifests.account.AccountManifest;

final class DeviceRecordRefresher implements Action1<Object> {
  private static final DeviceRecordRefresher instance = new DeviceRecordRefresher();

  private DeviceRecordRefresher() {}

  public static Action1<Object> getInstance() {
    return instance;
  }

  @Override public void call(Object object) {
    AccountManifest manifest = (AccountManifest) object;
    manifest.currentDeviceRecord();
  }
}
