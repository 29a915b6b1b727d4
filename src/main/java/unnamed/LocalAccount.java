package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.galtetor.core.account.api.ApiException;
import com.galtetor.core.endpoints.account.AuthenticatedAccountApi;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.UUID;

import retrofit2.Response;

/**
 * The userlog record of this install: its app id, device key pair and the login state of the
 * account. Everything is kept in local data, so none of it, the private key above all, is ever
 * sent to the server.
 */
public class LocalAccount extends AccountEntry {
    static final long APP_ID = 10;
    static final long DEVICE_ID = 11;
    static final long DEVICE_NAME = 12;
    static final long USER_ID = 13;
    static final long AUTH_TOKEN = 14;
    static final long EMAIL = 15;
    static final long TRACKING_ID = 16;
    static final long PUBLIC_KEY = 17;
    static final long PRIVATE_KEY = 18;
    static final long ACCOUNT_PUBLIC_KEY = 19;
    static final long STATUS = 20;
    static final long STATE = 21;
    static final long SKIPPED_SETUP = 22;
    static final long PENDING_CHANGES = 23;
    static final long SESSION_TOKEN = 24;
    static final long SESSION_KEY = 25;
    static final long INVITATION_CODE = 26;
    static final long WIFI_SYNC_DISABLE_PENDING = 27;

    /**
     * Where the account is in the login wizard.
     */
    public enum LocalAccountState {
        INITIAL(0),
        PENDING_LOGIN(1),
        LOGGED_IN(2);

        final int code;

        LocalAccountState(int code) {
            this.code = code;
        }

        static LocalAccountState fromCode(int code) {
            for (LocalAccountState state : values()) {
                if (state.code == code) {
                    return state;
                }
            }
            return INITIAL;
        }
    }

    LocalAccount(UserLogStore store) {
        super(store, AccountType.LOCAL_ACCOUNT);
    }

    LocalAccount(UserLogStore store, Map<Long, Object> values) {
        super(store, values);
    }

    LocalAccount(UserLogStore store, Map<Long, Object> values, boolean packed) {
        super(store, values, packed);
    }

    /**
     * A new local account for this install. Values the app kept in the legacy account preferences
     * are carried over; a missing app id, device id or key pair is created.
     */
    public static LocalAccount create(UserLogStore store) {
        LocalAccount account = new LocalAccount(store);
        String appId = accountPrefs.getString("application-id", null);
        account.setLocalData(APP_ID, TextUtils.isEmpty(appId) ? UUID.randomUUID().toString() : appId);
        account.setLocalData(DEVICE_ID, UUID.randomUUID().toString());
        account.setLocalData(DEVICE_NAME, Build.MODEL);
        account.setLocalData(AUTH_TOKEN, accountPrefs.getString("auth-token", null));
        account.setLocalData(EMAIL, accountPrefs.getString("account-email", null));
        account.setLocalData(TRACKING_ID, accountPrefs.getString("account-tracking-id", null));
        account.setLocalData(ACCOUNT_PUBLIC_KEY, accountPrefs.getString("account-public-key", null));
        account.setLocalData(SKIPPED_SETUP, accountPrefs.getBoolean("skipped-account-creation", false));

        String privateKey = accountPrefs.getString("private-key", null);
        String publicKey = accountPrefs.getString("public-key", null);
        if (decodePrivateKey(privateKey) != null && decodePublicKey(publicKey) != null) {
            account.setLocalData(PRIVATE_KEY, privateKey);
            account.setLocalData(PUBLIC_KEY, publicKey);
        } else {
            account.generateKeyPair();
        }
        account.setLocalData(STATUS, (long) (TextUtils.isEmpty(account.getEmail())
                ? AccountStatus.INITIAL : AccountStatus.VERIFIED).getCode());
        return account;
    }

    private void generateKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            setLocalData(PRIVATE_KEY, encode(pair.getPrivate().getEncoded()));
            setLocalData(PUBLIC_KEY, encode(pair.getPublic().getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("RSA isn't supported", e);
        }
    }

    public String getAppId() {
        return getLocalStringOr(APP_ID, null);
    }

    public String getDeviceId() {
        return getLocalStringOr(DEVICE_ID, null);
    }

    public String getDeviceName() {
        return getLocalStringOr(DEVICE_NAME, Build.MODEL);
    }

    public String getUserId() {
        return getLocalStringOr(USER_ID, null);
    }

    public void setUserId(String userId) {
        setLocalData(USER_ID, userId);
    }

    /**
     * The token the account servers handed out when the account was verified.
     */
    public String getAuthToken() {
        return getLocalStringOr(AUTH_TOKEN, null);
    }

    /**
     * The access token is also this login's session token, which the sync channel signs with and
     * logout clears.
     */
    public void setAccessToken(String token) {
        setLocalData(AUTH_TOKEN, token);
        setLocalData(SESSION_TOKEN, token);
    }

    public String getEmail() {
        return getLocalStringOr(EMAIL, null);
    }

    public void setEmail(String email) {
        setLocalData(EMAIL, email);
    }

    public String getTrackingId() {
        return getLocalStringOr(TRACKING_ID, null);
    }

    public void setTrackingId(String trackingId) {
        setLocalData(TRACKING_ID, trackingId);
    }

    public PublicKey getPublicKey() {
        return decodePublicKey(getLocalStringOr(PUBLIC_KEY, null));
    }

    public PrivateKey getPrivateKey() {
        return decodePrivateKey(getLocalStringOr(PRIVATE_KEY, null));
    }

    /**
     * The public key of the account itself, fetched from the account servers.
     */
    public PublicKey getAccountPublicKey() {
        return decodePublicKey(getLocalStringOr(ACCOUNT_PUBLIC_KEY, null));
    }

    public void setAccountPublicKey(PublicKey key) {
        setLocalData(ACCOUNT_PUBLIC_KEY, key == null ? null : encode(key.getEncoded()));
    }

    public AccountStatus getStatus() {
        return AccountStatus.fromCode(getLocalIntOr(STATUS, AccountStatus.INITIAL.getCode())).or2(AccountStatus.INITIAL);
    }

    public void setStatus(AccountStatus status) {
        setLocalData(STATUS, (long) status.getCode());
    }

    /**
     * Signed in, whether or not the servers still want an access code.
     */
    public boolean isActive() {
        AccountStatus status = getStatus();
        return status == AccountStatus.VERIFIED || status == AccountStatus.LOCKED;
    }

    public LocalAccountState getState() {
        return LocalAccountState.fromCode(getLocalIntOr(STATE, LocalAccountState.INITIAL.code));
    }

    public void setState(LocalAccountState state) {
        setLocalData(STATE, (long) state.code);
    }

    public boolean hasSkippedSetup() {
        return getLocalBoolOr(SKIPPED_SETUP, false);
    }

    public void setSkippedSetup(boolean skipped) {
        setLocalData(SKIPPED_SETUP, skipped);
    }

    public boolean hasPendingChanges() {
        return getLocalBoolOr(PENDING_CHANGES, false);
    }

    public void setPendingChanges(boolean pending) {
        setLocalData(PENDING_CHANGES, pending);
    }

    public String getSessionToken() {
        return getLocalStringOr(SESSION_TOKEN, null);
    }

    public void setSessionToken(String token) {
        setLocalData(SESSION_TOKEN, token);
    }

    public String getSessionKey() {
        return getLocalStringOr(SESSION_KEY, null);
    }

    public void setSessionKey(String key) {
        setLocalData(SESSION_KEY, key);
    }

    public String getInvitationCode() {
        return getLocalStringOr(INVITATION_CODE, null);
    }

    public void setInvitationCode(String code) {
        setLocalData(INVITATION_CODE, code);
    }

    /**
     * One-shot flag read by App.onSyncStateChanged: pending until the first sync of this account
     * has checked whether wifi-only should be turned off. A new local account starts pending.
     */
    public boolean isWifiSyncDisablePending() {
        return getLocalBoolOr(WIFI_SYNC_DISABLE_PENDING, true);
    }

    public void setWifiSyncDisablePending(boolean pending) {
        setLocalData(WIFI_SYNC_DISABLE_PENDING, pending);
    }

    /**
     * Sync runs only for a verified account whose settings have it on.
     */
    public boolean isSyncEnabled() {
        return getStatus() == AccountStatus.VERIFIED && getUserLogStore().getOrCreateSettings().isSyncEnabled();
    }

    public void save() {
        getUserLogStore().saveToFile();
    }

    /**
     * Drops everything the account servers gave this install. The app id, device id and key pair
     * stay, because they belong to the install, not to the account.
     */
    public void clearAccountData() {
        setLocalData(USER_ID, null);
        setLocalData(AUTH_TOKEN, null);
        setLocalData(EMAIL, null);
        setLocalData(TRACKING_ID, null);
        setLocalData(ACCOUNT_PUBLIC_KEY, null);
        setLocalData(SESSION_TOKEN, null);
        setLocalData(SESSION_KEY, null);
        setLocalData(INVITATION_CODE, null);
        setLocalData(PENDING_CHANGES, null);
        setLocalData(STATE, null);
        setLocalData(STATUS, (long) AccountStatus.INITIAL.getCode());
    }

    /**
     * Logs the install out of its account and saves the record.
     */
    public void reset() {
        clearAccountData();
        save();
    }

    /**
     * Signs in with the token (the account's user id for manifest sync) and tracking id the account servers answered a sign-up or login with
     * (AccountManager2.login passes them): the servers exchange them for this install's access token.
     * On success the account is VERIFIED under the email the user gave; an unsuccessful response
     * throws ApiException.
     */
    public void authenticate(String authToken, String trackingId) {
        if (TextUtils.isEmpty(getAppId()) || getPrivateKey() == null) {
            throw new IllegalStateException("The local account has no app id or device key");
        }
        AuthenticatedAccountApi api = new AuthenticatedAccountApi(new RequestSigner(getAppId(), getPrivateKey()), authToken);
        Response<String> response = api.authenticateAccessCode(getAppId(), trackingId).toBlocking().single();
        if (!response.isSuccessful()) {
            throw new ApiException(response.code(), response.message());
        }
        setUserId(authToken);
        setEmail(getUserLogStore().getOrCreateSettings().getDefaultEmail());
        setTrackingId(trackingId);
        setAccessToken(response.body());
        setStatus(AccountStatus.VERIFIED);
        setState(LocalAccountState.LOGGED_IN);
        save();
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static PublicKey decodePublicKey(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP)));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | IllegalArgumentException e) {
            return null;
        }
    }

    private static PrivateKey decodePrivateKey(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP)));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | IllegalArgumentException e) {
            return null;
        }
    }
}
