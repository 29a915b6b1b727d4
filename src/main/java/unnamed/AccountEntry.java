/*
 * Base type for the entries held in a UserLogStore. Each entry stores its AccountType id under key
 * 4, the only key getKeys reports. New entries write that id when constructed, and the map-based
 * constructors rebuild entries from stored values, optionally in packed form. The helpers reach
 * the store's shared local account.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtetor.app.App;

import java.util.Map;

public abstract class AccountEntry extends ManifestItem2<AccountEntry> {
    private static final long[] keyIds = new long[]{4L};
    /**
     * Opened once when the class loads, so App.getInstance() must already return the application
     * by then.
     */
    protected static final SharedPreferences accountPrefs = App.getInstance().getSharedPreferences("com.brivelor.safe.accounts", Context.MODE_PRIVATE);

    AccountEntry(UserLogStore store, AccountType type) {
        super(store);
        setServerData(4L, type.getType());
    }

    AccountEntry(UserLogStore manifest, Map<Long, Object> values) {
        super(manifest, values);
    }

    AccountEntry(UserLogStore manifest, Map<Long, Object> values, boolean packed) {
        super(manifest, values, packed);
    }

    @Override
    protected long[] getKeys() {
        return keyIds;
    }

    protected UserLogStore getUserLogStore() {
        return (UserLogStore) getManifest();
    }

    protected LocalAccount getLocalAccount() {
        return getUserLogStore().getOrCreateLocalAccount();
    }


}
