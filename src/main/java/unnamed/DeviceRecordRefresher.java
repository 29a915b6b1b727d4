package unnamed;

import com.galtetor.core.manifests.account.AccountManifest;

final class DeviceRecordRefresher implements duj<Object> {
  private static final DeviceRecordRefresher instance = new DeviceRecordRefresher();

  private DeviceRecordRefresher() {}

  public static duj<Object> getInstance() {
    return instance;
  }

  @Override public void call(Object object) {
    // Each emitted value must be an AccountManifest; anything else throws ClassCastException.
    AccountManifest manifest = (AccountManifest) object;
    manifest.currentDeviceRecord();
  }
}
