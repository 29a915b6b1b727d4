package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-install state kept in its own preferences file: one-time flags (tutorials, setup), the
 * number of app opens and the time of the first open.
 */
public final class AppInstallPrefs {
    private static final String PREFS_NAME = "com.brivelor.safe.install";
    private static final String KEY_OPEN_COUNT = "open-count";
    private static final String KEY_FIRST_OPEN = "first-open-time";
    private static final String KEY_SIGNUP = "signup-completed";
    private static final String KEY_SETUP_FINISHED = "setup-finished";
    private static final String KEY_LOGGED_OUT = "logged-out";
    private static final String KEY_TRIAL_UPDATED = "trial-state-updated";
    private static final String KEY_REMINDER_ENABLED = "pro-reminder-enabled";

    private AppInstallPrefs() {}

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An unset flag reads as false.
     */
    public static boolean getFlag(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setFlag(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        setFlag(context, key, value);
    }

    public static void setSignupFlag(Context context, boolean signedUp) {
        setFlag(context, KEY_SIGNUP, signedUp);
    }

    public static void setSetupFinished(Context context, boolean finished) {
        setFlag(context, KEY_SETUP_FINISHED, finished);
    }

    public static void setLoggedOut(Context context, boolean loggedOut) {
        setFlag(context, KEY_LOGGED_OUT, loggedOut);
    }

    /**
     * Whether the pro reminder dialog may show again; ReminderDialogFragment turns it off.
     */
    public static void setReminderEnabled(Context context, boolean enabled) {
        setFlag(context, KEY_REMINDER_ENABLED, enabled);
    }

    public static boolean isLoggedOut(Context context) {
        return getFlag(context, KEY_LOGGED_OUT);
    }

    /**
     * Records when the account's trial state last changed, in seconds.
     */
    public static void refreshTrialState(Context context) {
        prefs(context).edit().putLong(KEY_TRIAL_UPDATED, System.currentTimeMillis() / 1000).apply();
    }

    /**
     * Called on every app open (each time the lock screen is shown): counts the open, and stores
     * the time of the first one.
     */
    public static void update(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().putInt(KEY_OPEN_COUNT, prefs.getInt(KEY_OPEN_COUNT, 0) + 1);
        if (!prefs.contains(KEY_FIRST_OPEN)) {
            editor.putLong(KEY_FIRST_OPEN, System.currentTimeMillis() / 1000);
        }
        editor.apply();
    }

    /**
     * The number of app opens so far.
     */
    public static int getCount(Context context) {
        return prefs(context).getInt(KEY_OPEN_COUNT, 0);
    }

    /**
     * The time of the first app open, in seconds; now when no open was counted yet.
     */
    public static long getLastTime(Context context) {
        return prefs(context).getLong(KEY_FIRST_OPEN, System.currentTimeMillis() / 1000);
    }
}
