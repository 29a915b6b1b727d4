// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics kit, not available): keeps keys and log lines in memory and writes them to logcat instead of uploading.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    /** The last 64 log lines, as the real kit keeps a bounded log with each report. */
    private static final int MAX_LOG_LINES = 64;

    private static final Map<String, String> keys = new LinkedHashMap<>();
    private static final List<String> logLines = new ArrayList<>();
    private static String userIdentifier;

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    public static synchronized void log(String message) {
        if (logLines.size() == MAX_LOG_LINES) {
            logLines.remove(0);
        }
        logLines.add(message);
        Log.i(TAG, String.valueOf(message));
    }

    /** Non-fatal report: written to logcat with the current user and keys. */
    public static synchronized void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal (user " + userIdentifier + ", keys " + keys + ")", throwable);
    }
}
