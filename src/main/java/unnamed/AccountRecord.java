/*
 * Declares an abstract manifest record for one device entry of an account; each field accessor is
 * bound to the numeric key in its annotation, and the accessors and setters are implemented
 * elsewhere. When initialize is called, it first runs the base initialization and then fills in
 * defaults, so a new record starts active, syncable and marked as Android, with a fixed package
 * name and build number.
 */
package unnamed;

import com.getkeepsafe.manifests.Field;
import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.Record;
import com.galtetor.core.manifests.account.AccountManifest;

/**
 * A single device entry of an account. This is backed by the {@link AccountManifest}.
 */
@Record(manifest = AccountManifest.class, type = 6)
public abstract class AccountRecord extends ManifestRecord {
  /**
   * Platform codes written by setPlatform and read back by platform(); initialize stores the
   * Android value.
   */
  public static final int PLATFORM_IOS = 1;
  public static final int PLATFORM_ANDROID = 2;
  public static final int PLATFORM_MAC = 3;

  @Field(key = 10L)
  public abstract String appId();

  @Field(key = 22L)
  public abstract String packageName();

  @Field(key = 16L)
  public abstract int buildNumber();

  @Field(key = 13L)
  public abstract String deviceId();

  @Field(key = 14L)
  public abstract int platform();

  @Field(key = 25L)
  public abstract String fcmToken();

  @Field(key = 12L)
  public abstract boolean active();

  public abstract void setAppId(String value);
  public abstract void setPackageName(String packageName);
  public abstract void setBuildNumber(int value);
  public abstract void setDeviceId(String deviceId);
  public abstract void setPlatform(int platform);
  public abstract void setFcmToken(String token);
  public abstract void setActive(boolean active);

  @Override
  @SuppressWarnings("unchecked")
  public <T extends ManifestRecord> T initialize() {
    // Base initialization runs first and its result is returned unchanged, with the defaults below
    // applied to this object afterwards.
    final T rec = super.initialize();
    setActive(true);
    setPackageName("com.getkeepsafe.familyvault");
    setBuildNumber(784);
    setPlatform(AccountRecord.PLATFORM_ANDROID);
    setSyncable(true);
    return rec;
  }
}
