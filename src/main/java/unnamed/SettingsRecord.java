package unnamed;

import java.util.Map;

/**
 * The account-wide settings of the userlog, synced like the other records under the keys below.
 */
public class SettingsRecord extends AccountEntry {
    static final long TYPE = 4;
    static final long NAME = 10;
    static final long EMAIL = 11;
    static final long SYNC_ENABLED = 12;
    static final long PUSH_ENABLED = 13;
    static final long SYNC_INTERVAL = 14;
    static final long SPACE_SAVER_ENABLED = 15;

    private static final long[] settingsKeys = new long[]{
            TYPE,
            NAME,
            EMAIL,
            SYNC_ENABLED,
            PUSH_ENABLED,
            SYNC_INTERVAL,
            SPACE_SAVER_ENABLED
    };

    SettingsRecord(UserLogStore store) {
        super(store, AccountType.SETTINGS);
    }

    SettingsRecord(UserLogStore store, Map<Long, Object> values) {
        super(store, values);
    }

    SettingsRecord(UserLogStore store, Map<Long, Object> values, boolean packed) {
        super(store, values, packed);
    }

    @Override
    protected long[] getKeys() {
        return settingsKeys;
    }

    /**
     * The display name the user gave; empty when none was set.
     */
    public String getName() {
        return getServerString(NAME);
    }

    public void setName(String name) {
        setServerData(NAME, name);
    }

    /**
     * The address the account was created with. An account without one gets the empty string,
     * never null, so callers can store it as an email entry.
     */
    public String getDefaultEmail() {
        return getServerString(EMAIL);
    }

    public void setEmail(String email) {
        setServerData(EMAIL, email == null ? null : email.trim());
    }

    /**
     * Sync and push are on until the user turns them off.
     */
    public boolean isSyncEnabled() {
        return getServerBoolOr(SYNC_ENABLED, true);
    }

    public void setSyncEnabled(boolean enabled) {
        setServerData(SYNC_ENABLED, enabled);
    }

    public boolean isPushEnabled() {
        return getServerBoolOr(PUSH_ENABLED, true);
    }

    public void setPushEnabled(boolean enabled) {
        setServerData(PUSH_ENABLED, enabled);
    }

    /**
     * 0 when the server set nothing.
     */
    public int getSyncInterval() {
        return getServerIntOr(SYNC_INTERVAL, 0);
    }

    /**
     * Whether the user turned space saving on; off until set.
     */
    public boolean isSpaceSaverEnabled() {
        return getServerBoolOr(SPACE_SAVER_ENABLED, false);
    }

    public void setSpaceSaverEnabled(boolean enabled) {
        setServerData(SPACE_SAVER_ENABLED, enabled);
    }
}
