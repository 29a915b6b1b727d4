package unnamed;

import com.galtetor.core.manifests.account.AccountManifest;

/**
 * A {@link Function} that hands an {@link AccountRecord} together with a particular
 * {@code deviceId} to the device record lookup of {@link AccountManifest}.
 */
public final class DeviceRecordFunc implements Function {
  /**
   * Fixed at creation and passed to every call, so one instance always looks up the same device.
   */
  private final String deviceId;

  private DeviceRecordFunc(String deviceId) {
    this.deviceId = deviceId;
  }

  public static Function of(String deviceId) {
    return new DeviceRecordFunc(deviceId);
  }

  @Override
  public Object call(Object account) {
    // Throws ClassCastException if the argument is not an AccountRecord.
    return AccountManifest._lambda$currentDeviceRecord$0(deviceId, (AccountRecord) account);
  }
}
