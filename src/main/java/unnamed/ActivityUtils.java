package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galtetor.app.App;

import java.text.DateFormat;
import java.util.Date;

/**
 * Small per-install values kept in the default shared preferences: install markers, one-time flags,
 * the last tab and plain integers.
 */
public final class ActivityUtils {
    private static final String KEY_LAUNCH_FLAG = "launch-flag";
    private static final String KEY_INSTALLED = "installed";
    private static final String KEY_INSTALL_TIME = "install-time";
    private static final String KEY_LAST_TAB = "last-tab";
    private static final String KEY_SUPPORT_REQUEST_SENT = "support-request-sent";
    private static final String KEY_SHOW_WARNING_DIALOG = "show-warning-dialog";
    private static final String KEY_FAQ_ANSWERED_PREFIX = "faq-answered-";

    private ActivityUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void setLaunchFlag(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_LAUNCH_FLAG, value).apply();
    }

    public static boolean wasInstalled(Context context) {
        return prefs(context).getBoolean(KEY_INSTALLED, false);
    }

    /**
     * Marks the app as installed. The install time is stored the first time only, in seconds.
     */
    public static void markInstalled(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().putBoolean(KEY_INSTALLED, true);
        if (!prefs.contains(KEY_INSTALL_TIME)) {
            editor.putLong(KEY_INSTALL_TIME, System.currentTimeMillis() / 1000);
        }
        editor.apply();
    }

    /** The install time in seconds; 0 when the app was never marked installed. */
    public static long getInstallTimeSeconds(Context context) {
        return prefs(context).getLong(KEY_INSTALL_TIME, 0);
    }

    /** The install time as a date; throws NullPointerException when none is stored. */
    public static String getInstallDate(Context context) {
        SharedPreferences prefs = prefs(context);
        Long seconds = prefs.contains(KEY_INSTALL_TIME) ? prefs.getLong(KEY_INSTALL_TIME, 0) : null;
        return DateFormat.getDateTimeInstance().format(new Date(seconds * 1000));
    }

    /**
     * A one-time step named by key, such as a tutorial, is needed until it is set done. The steps are
     * kept with the install's other one-time flags (AppInstallPrefs).
     */
    public static boolean getAppInstallNeeded(Context context, String key) {
        return AppInstallPrefs.prefs(context).getBoolean(key, true);
    }

    /** Marks the one-time step named by key as needed again (true) or done (false). */
    public static void setAppInstallNeeded(Context context, String key, boolean needed) {
        AppInstallPrefs.setFlag(context, key, needed);
    }

    public static int getLastTab(Context context) {
        return prefs(context).getInt(KEY_LAST_TAB, 0);
    }

    public static void saveLastTab(Context context, int tab) {
        prefs(context).edit().putInt(KEY_LAST_TAB, tab).apply();
    }

    /** Stores when the last support request went out, in seconds. */
    public static void markSupportRequestSent(Context context) {
        prefs(context).edit().putLong(KEY_SUPPORT_REQUEST_SENT, System.currentTimeMillis() / 1000).apply();
    }

    public static boolean shouldShowWarningDialog(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_WARNING_DIALOG, true);
    }

    public static void setShowWarningDialog(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SHOW_WARNING_DIALOG, show).apply();
    }

    /** Whether the yes/no feedback prompt of the FAQ page with this key was answered. */
    public static boolean hasAnsweredFaq(Context context, String key) {
        return prefs(context).getBoolean(KEY_FAQ_ANSWERED_PREFIX + key, false);
    }

    public static void markFaqAnswered(Context context, String key) {
        prefs(context).edit().putBoolean(KEY_FAQ_ANSWERED_PREFIX + key, true).apply();
    }

    /** An unset key reads as 0. */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Downgrades the account straight away, with no wait for pending downloads (the upsell
     * downgrader finishes its screen right after): space saver goes off, which schedules the
     * missing originals for download, then a premium account is reset and any other cleared, as
     * DowngradePresenter.performDowngrade does once nothing is left to download.
     */
    public static void handleDowngrade(Context context) {
        App.getSpaceSaver().setEnabled(false);
        AccountManager2 accountManager = App.getAccountManager();
        if (accountManager.isPremium()) {
            accountManager.scheduleResetAccount();
        } else {
            accountManager.scheduleClearAccount();
        }
    }
}
