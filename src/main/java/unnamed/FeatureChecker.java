package unnamed;

/**
 * Answers which features this build has: the edition of the build flavor decides them.
 */
public final class FeatureChecker {
    private FeatureChecker() {
    }

    public static AppEdition get() {
        return AppFlavorHolder.getFlavor();
    }
}
