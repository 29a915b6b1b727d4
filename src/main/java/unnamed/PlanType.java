/*
 * Maps the numeric plan codes held in subscription data to named plans.
 */
package unnamed;

public enum PlanType {
    BASIC(0),
    TRIAL(1),
    INVITATION(2),
    PREMIUM(3),
    PREMIUM_UNLIMITED(4),
    FREE_PREMIUM(5),
    NO_ADS(6),
    PRO(7),
    FREE_PRO(8),
    SHARED_PREMIUM(9);

    private final int code;

    PlanType(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    /**
     * Linear search; an unrecognised code gives absent, which AccountSubscription.getPlanType
     * turns into BASIC.
     */
    public static Optional<PlanType> fromCode(int code) {
        for (PlanType planType : values()) {
            if (planType.code() == code)
                return Optional.of(planType);
        }

        return Optional.absent();
    }
}
