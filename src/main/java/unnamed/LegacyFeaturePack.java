package unnamed;

/**
 * Feature packs as older versions stored them, as a JSON int array, under "account-feature-packs"
 * in the account preferences.
 */
public enum LegacyFeaturePack {
    BASIC(0),
    SILVER(1),
    GOLD(2),
    TRIAL(3),
    UNLIMITED(4);

    private final int serverCode;

    LegacyFeaturePack(int serverCode) {
        this.serverCode = serverCode;
    }

    public int getServerCode() {
        return serverCode;
    }
}
