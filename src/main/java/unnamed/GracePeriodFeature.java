package unnamed;

/**
 * Switch for the relock grace period (LockScreenActivity.isWithinGracePeriod: no lock screen
 * within 30 s of the last unlock). LockScreenActivity applies the grace period without asking any
 * setting, so the feature is on for every build; FrontDoorActivity asks here so that both agree.
 */
public final class GracePeriodFeature {
    private static final boolean ENABLED = true;

    private GracePeriodFeature() {
    }

    public static boolean isEnabled() {
        return ENABLED;
    }
}
