/*
 * Implements KeyManager.KeyReader by loading a hex key and its stored SHA-1 hex digest from
 * private shared preferences. It checks the key's length and hash, then returns the decoded bytes
 * tagged ACCOUNT when the account is verified and ANONYMOUS otherwise. Each failed check records
 * an analytics event with a reason and throws NoKeyException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtetor.app.App;
import com.galtetor.core.account.api.ApiException;
import com.galtetor.core.security.KeyManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the key and its hash from shared preferences and checks that they match.
 */
public class SharedPreferencesKeyReader implements KeyManager.KeyReader {

    private static final String PREFS_NAME = "com.brivelor.safe.secmanager";
    private static final String ANONYMOUS_KEY_KEY = "aec5a0aa33e25e4c9108939f6d6292c4507b045eAe";
    private static final String ANONYMOUS_KEY_HASH_KEY = "a93af2123b5fc651bf52bf814a077ea464baa15a49";

    private final SharedPreferences prefs;
    private final AccountManager2 account;

    public SharedPreferencesKeyReader(Context context, AccountManager2 account) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(account);

        this.account = account;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public KeyManager.KeyFile read() throws IOException, ApiException, NoKeyException, AuthenticationRequiredException {
        AnalyticsHub analyticsHub = App.getAnalytics();

        final KeyType keyType;

        // The key type depends only on account state; the same two preference entries are read for
        // both types.
        keyType = account.hasVerifiedAccount() ? KeyType.ACCOUNT : KeyType.ANONYMOUS;

        String key = prefs.getString(ANONYMOUS_KEY_KEY, null);
        String keyHash = prefs.getString(ANONYMOUS_KEY_HASH_KEY, null);

        // A missing key, or one whose length is not 64 characters, is treated as absent. A valid
        // key of 64 hex characters decodes to 32 bytes.
        if ((null == key) || (64 != key.length())) {
            analyticsHub.track(AnalyticsEvents.sysKeyReaderNoKey, reasonMap("key is incomplete"));
            throw new NoKeyException();
        }

        // The digest covers key.getBytes() in the platform default charset and is compared
        // ignoring case. A stored hash of null never matches, so a key saved without its hash is
        // rejected.
        String actualKeyHash = Digests.sha1Hex(key.getBytes());
        if (null != actualKeyHash && !actualKeyHash.equalsIgnoreCase(keyHash)) {
            analyticsHub.track(AnalyticsEvents.sysKeyReaderNoKey, reasonMap("key hash does not match"));
            throw new NoKeyException();
        }

        byte[] keyBytes = HexCodec.fromHex(key);

        return new KeyManager.KeyFile(keyType, keyBytes);
    }

    @Override
    public long getVersion() {
        return 0;
    }

    /**
     * Analytics properties for a failure: a fixed reader name plus the reason text given by the
     * caller.
     */
    private Map<String, ?> reasonMap(String reason) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("reader", "SharedPreferenceKeyReader");
        properties.put("reason", reason);
        return properties;
    }
}
