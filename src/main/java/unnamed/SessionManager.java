package unnamed;

/**
 * Entry point to the signed-in session: the userlog store of the account and the signer for its
 * requests. Both come from the process-wide AccountManifestManager, so the store is opened (and
 * migrated) on first use.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    private SessionManager() {}

    public static SessionManager getInstance() {
        return instance;
    }

    public UserLogStore getUserStore() {
        return AccountManifestManager.getInstance().getAccountStore();
    }

    public UserLogStore getAccountStore() {
        return getUserStore();
    }

    /**
     * Signs with this install's app id and device key.
     */
    public RequestSigner getSigner() {
        return AccountManifestManager.getInstance().getSigner();
    }
}
