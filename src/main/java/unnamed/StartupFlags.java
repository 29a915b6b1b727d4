package unnamed;

/**
 * Process-wide switch that the front door turns off once the app's startup has handed over to it.
 */
public final class StartupFlags {
    private static volatile boolean enabled = true;

    private StartupFlags() {}

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
