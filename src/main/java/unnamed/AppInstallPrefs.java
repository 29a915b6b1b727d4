package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.concurrent.TimeUnit;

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
    private static final String KEY_SIGNUP_DATE = "signup-date";
    private static final String KEY_INITIAL_VERSION = "initial-version-code";
    private static final String KEY_CONFIG_JSON = "switchboard-config";
    private static final String KEY_LAST_PROMPT = "last-prompt-time";
    private static final String KEY_REVIEW_VERSION = "review-version-code";
    private static final String KEY_HINT_SHOWN_PREFIX = "hint-shown-count-";
    private static final String KEY_PREMIUM_PROGRESS_SEEN = "free-premium-progress-seen";
    private static final String KEY_HAS_IMPORTED = "has-imported";
    private static final String KEY_BASIC_OPEN_COUNT = "basic-open-count";
    private static final String KEY_BASIC_START = "basic-start-time";

    private AppInstallPrefs() {}

    static SharedPreferences prefs(Context context) {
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

    /**
     * The first time the flag is set, the date of the sign-up (seconds) is kept too.
     */
    public static void setSignupFlag(Context context, boolean signedUp) {
        setFlag(context, KEY_SIGNUP, signedUp);
        if (signedUp && !prefs(context).contains(KEY_SIGNUP_DATE)) {
            prefs(context).edit().putLong(KEY_SIGNUP_DATE, System.currentTimeMillis() / 1000).apply();
        }
    }

    /**
     * The sign-up time in seconds as a string; empty when no sign-up was recorded.
     */
    public static String getSignupDate(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains(KEY_SIGNUP_DATE) ? String.valueOf(prefs.getLong(KEY_SIGNUP_DATE, 0)) : "";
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

    /**
     * On by default; ReminderDialogFragment turns it off once the reminder was shown.
     */
    public static boolean isReminderEnabled(Context context) {
        return prefs(context).getBoolean(KEY_REMINDER_ENABLED, true);
    }

    /**
     * Whether the user opened the upsell from the free premium progress hint.
     */
    public static boolean isPremiumProgressSeen(Context context) {
        return getFlag(context, KEY_PREMIUM_PROGRESS_SEEN);
    }

    public static void setPremiumProgressSeen(Context context, boolean seen) {
        setFlag(context, KEY_PREMIUM_PROGRESS_SEEN, seen);
    }

    public static void setHasImported(Context context, boolean imported) {
        setFlag(context, KEY_HAS_IMPORTED, imported);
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
        if (!prefs.contains(KEY_INITIAL_VERSION)) {
            editor.putInt(KEY_INITIAL_VERSION, currentVersionCode(context));
        }
        if (prefs.contains(KEY_BASIC_OPEN_COUNT)) {
            editor.putInt(KEY_BASIC_OPEN_COUNT, prefs.getInt(KEY_BASIC_OPEN_COUNT, 0) + 1);
        }
        editor.apply();
    }

    /**
     * Starts counting the opens of a basic (trial ended) account: the count from 0 and the start
     * time (millis) from now. Values already stored are kept.
     */
    public static void startBasicCount(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_BASIC_OPEN_COUNT)) {
            editor.putInt(KEY_BASIC_OPEN_COUNT, 0);
        }
        if (!prefs.contains(KEY_BASIC_START)) {
            editor.putLong(KEY_BASIC_START, System.currentTimeMillis());
        }
        editor.apply();
    }

    /**
     * The opens counted since startBasicCount; absent before it was called.
     */
    public static Optional<Integer> getBasicOpenCount(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains(KEY_BASIC_OPEN_COUNT) ? Optional.of(prefs.getInt(KEY_BASIC_OPEN_COUNT, 0)) : Optional.<Integer>absent();
    }

    /**
     * The time (millis) of startBasicCount; absent before it was called.
     */
    public static Optional<Long> getBasicStartTime(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains(KEY_BASIC_START) ? Optional.of(prefs.getLong(KEY_BASIC_START, 0)) : Optional.<Long>absent();
    }

    /**
     * The time of the first counted open in millis; -1 when no open was counted yet.
     */
    public static long getInstallTime(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains(KEY_FIRST_OPEN) ? TimeUnit.SECONDS.toMillis(prefs.getLong(KEY_FIRST_OPEN, 0)) : -1;
    }

    private static int currentVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * The app's version code at the first counted open; -1 when unknown.
     */
    public static int getInitialVersionCode(Context context) {
        return prefs(context).getInt(KEY_INITIAL_VERSION, -1);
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

    /**
     * Whether the first app open was less than the given number of days ago (also true before any
     * open was counted).
     */
    public static boolean wasShownWithin(Context context, long days) {
        return System.currentTimeMillis() / 1000 - getLastTime(context) < TimeUnit.DAYS.toSeconds(days);
    }

    /**
     * How often the hint of this name was shown.
     */
    public static int getShownCount(Context context, String hintName) {
        return prefs(context).getInt(KEY_HINT_SHOWN_PREFIX + hintName, 0);
    }

    public static void setShownCount(Context context, String hintName, int count) {
        prefs(context).edit().putInt(KEY_HINT_SHOWN_PREFIX + hintName, count).apply();
    }

    /**
     * The open count at which a hint stored under this key was last shown; -1 when never.
     */
    public static int getLastLaunchOpenCount(Context context, String key) {
        return prefs(context).getInt(key, -1);
    }

    public static void setLastLaunchOpenCount(Context context, String key, int openCount) {
        prefs(context).edit().putInt(key, openCount).apply();
    }

    /**
     * The time (millis) the user was last prompted to update the app; 0 when never.
     */
    public static long getStoredValue(Context context) {
        return prefs(context).getLong(KEY_LAST_PROMPT, 0);
    }

    public static Optional<Long> getStoredValueOptional(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains(KEY_LAST_PROMPT) ? Optional.of(prefs.getLong(KEY_LAST_PROMPT, 0)) : Optional.<Long>absent();
    }

    public static void setStoredValue(Context context, long timeMillis) {
        prefs(context).edit().putLong(KEY_LAST_PROMPT, timeMillis).apply();
    }

    /**
     * The version code at which the review hint was acted on; 0 when never.
     */
    public static int getVersionCode(Context context) {
        return prefs(context).getInt(KEY_REVIEW_VERSION, 0);
    }

    public static void setVersionCode(Context context, int versionCode) {
        prefs(context).edit().putInt(KEY_REVIEW_VERSION, versionCode).apply();
    }

    /**
     * The remote configuration JSON last fetched by SwitchboardConfig; null when none.
     */
    public static String getConfigJson(Context context) {
        return prefs(context).getString(KEY_CONFIG_JSON, null);
    }

    public static void setConfigJson(Context context, String json) {
        prefs(context).edit().putString(KEY_CONFIG_JSON, json).apply();
    }
}
