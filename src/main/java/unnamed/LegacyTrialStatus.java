package unnamed;

/**
 * Trial states as older versions stored them under "trial-status" in the account preferences.
 */
public enum LegacyTrialStatus {
    NOT_STARTED(0),
    IN_PROGRESS(1),
    ENDED(2);

    private final int serverCode;

    LegacyTrialStatus(int serverCode) {
        this.serverCode = serverCode;
    }

    public int getServerCode() {
        return serverCode;
    }
}
