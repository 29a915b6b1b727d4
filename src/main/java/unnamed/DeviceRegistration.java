/*
 * Holds one device's registration as numbered server data entries. A newly built instance fills in
 * the app id, exported public key, active flag, device name, platform code, product description, a
 * fixed build string, the locale country and a bundle id. The accessors read and update these
 * values along with the unmanaged and space-saving counters. getKeys exposes the full key list,
 * including TYPE and GCM_TOKEN, which this class never writes.
 */
package unnamed;

import android.os.Build;

import java.util.Locale;
import java.util.Map;

public class DeviceRegistration extends AccountEntry {

    private static final long[] deviceKeys = new long[]{
            DeviceField.TYPE.key,
            DeviceField.APP.key,
            DeviceField.KEY.key,
            DeviceField.ACTIVE.key,
            DeviceField.DEVICE.key,
            DeviceField.PLATFORM.key,
            DeviceField.DESCRIPTION.key,
            DeviceField.BUILD.key,
            DeviceField.COUNTRY.key,
            DeviceField.BUNDLE_ID.key,
            DeviceField.GCM_TOKEN.key,
            DeviceField.UNMANAGED_ITEMS.key,
            DeviceField.SPACE_SAVED_ITEMS.key,
            DeviceField.SPACE_SAVED_SIZE.key
    };

    public DeviceRegistration(final UserLogStore lcl, final Map<Long, Object> fields) {
        super(lcl, fields);
    }

    public DeviceRegistration(final UserLogStore lcl, final Map<Long, Object> fields, boolean modifiable) {
        super(lcl, fields, modifiable);
    }

    /**
     * Built for the current device: Build.PRODUCT becomes the description, and a null country is
     * stored as an empty string.
     */
    public DeviceRegistration(final UserLogStore lcl) {
        super(lcl, AccountType.DEVICE);

        final LocalAccount localAccount = getLocalAccount();

        String country = Locale.getDefault().getCountry();

        final String cc = country == null ? "" : country;

        putDeviceInfo(
                localAccount.getAppId(),
                PublicKeyExporter.export(localAccount.getPublicKey()),
                true,
                localAccount.getDeviceName(),
                Build.PRODUCT,
                "8.0.1",
                cc,
                "com.example.vaultapp");
    }

    /**
     * The platform is always stored as ANDROID's code, 2, whatever the arguments are.
     */
    private void putDeviceInfo(String appId, String pk, boolean active, String deviceName,
                               String desc, String build, String country, String bundleId) {
        setServerData(DeviceField.APP.key, appId);
        setServerData(DeviceField.KEY.key, pk);
        setServerData(DeviceField.ACTIVE.key, active);
        setServerData(DeviceField.DEVICE.key, deviceName);
        setServerData(DeviceField.PLATFORM.key, Platform.ANDROID.code);
        setServerData(DeviceField.DESCRIPTION.key, desc);
        setServerData(DeviceField.BUILD.key, build);
        setServerData(DeviceField.COUNTRY.key, country);
        setServerData(DeviceField.BUNDLE_ID.key, bundleId);
    }

    public String getAppId() {
        return getServerString(DeviceField.APP.key);
    }

    public boolean isActive() {
        return getServerBool(DeviceField.ACTIVE.key);
    }

    public String getDeviceName() {
        return getServerString(DeviceField.DEVICE.key);
    }

    public long getBuildNumber() {
        return getServerLong(DeviceField.BUILD.key);
    }

    public void setBuildNumber(long buildNumber) {
        setServerData(DeviceField.BUILD.key, buildNumber);
    }

    /**
     * Returns whatever setServerData reports for the ACTIVE write.
     */
    public boolean deactivate() {
        return setServerData(DeviceField.ACTIVE.key, false);
    }

    @Override
    protected long[] getKeys() {
        return deviceKeys;
    }

    /**
     * Returns -1 when the count has never been set; getSpaceSavedItems uses the same default.
     */
    public int getUnmanagedItems() {
        return getServerIntOr(DeviceField.UNMANAGED_ITEMS.key, -1);
    }

    public void setUnmanagedItems(int items) {
        setServerData(DeviceField.UNMANAGED_ITEMS.key, items);
    }

    public void setSpaceSavedItems(int items) {
        setServerData(DeviceField.SPACE_SAVED_ITEMS.key, items);
    }

    public int getSpaceSavedItems() {
        return getServerIntOr(DeviceField.SPACE_SAVED_ITEMS.key, -1);
    }

    public void setSpaceSavedSize(long saved) {
        setServerData(DeviceField.SPACE_SAVED_SIZE.key, saved);
    }

    public long getSpaceSavedSize() {
        return getServerLong(DeviceField.SPACE_SAVED_SIZE.key);
    }

    /**
     * Numeric server keys for each device value, listed in deviceKeys in declaration order.
     */
    public enum DeviceField {
        TYPE(4),
        APP(10),
        KEY(11),
        ACTIVE(12),
        DEVICE(13),
        PLATFORM(14),
        DESCRIPTION(15),
        BUILD(16),
        COUNTRY(17),
        BUNDLE_ID(22),
        GCM_TOKEN(25),
        UNMANAGED_ITEMS(26),


        SPACE_SAVED_ITEMS(28),
        SPACE_SAVED_SIZE(29);

        private long key;

        DeviceField(final long key) {
            this.key = key;
        }
    }

    /**
     * Platform codes; this class only ever stores ANDROID.
     */
    public enum Platform {
        IOS(1),
        ANDROID(2),
        MAC(3);

        private long code;

        Platform(long code) {
            this.code = code;
        }
    }
}
