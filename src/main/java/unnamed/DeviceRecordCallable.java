/*
 * A supplier that captures an account manifest, a device id and a local account, and on each call
 * passes the id and account to the manifest's _lambda$currentDeviceRecord$1. The private
 * constructor means instances come only from of().
 */
package unnamed;

import com.galtetor.core.manifests.account.AccountManifest;

/**
 * A {@link Supplier} that returns the current device record from {@link AccountManifest}.
 */
public final class DeviceRecordCallable implements Supplier {
  private final AccountManifest manifest;
  private final String deviceId;
  private final LocalAccount localAccount;

  private DeviceRecordCallable(AccountManifest manifest, String deviceId, LocalAccount localAccount) {
    this.manifest = manifest;
    this.deviceId = deviceId;
    this.localAccount = localAccount;
  }

  public static Supplier of(AccountManifest manifest, String deviceId, LocalAccount localAccount) {
    return new DeviceRecordCallable(manifest, deviceId, localAccount);
  }

  @Override
  public Object call() {
    // The lookup result is returned as an untyped Object, so callers cast it.
    return manifest._lambda$currentDeviceRecord$1(deviceId, localAccount);
  }
}
