package unnamed;

/**
 * Trial state of the account, stored in the account record by its code.
 */
public enum UsageLimits {
    NOT_STARTED(0),
    STARTING(1),
    IN_PROGRESS(2),
    ENDED(3);

    final int code;

    UsageLimits(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static Optional<UsageLimits> fromCode(int code) {
        for (UsageLimits limits : values()) {
            if (limits.code == code) {
                return Optional.of(limits);
            }
        }
        return Optional.absent();
    }
}
