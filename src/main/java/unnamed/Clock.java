package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wall-clock time corrected by the offset to the server's clock. The offset is estimated from the
 * X-Server-Time headers of each sync (server receive and send times, in milliseconds) and kept in
 * preferences across launches.
 */
public class Clock {
    private static final String PREFS_NAME = "clock";
    private static final String KEY_OFFSET = "server-offset";

    private final SharedPreferences prefs;
    private volatile long offset;

    public Clock(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.offset = prefs.getLong(KEY_OFFSET, 0);
    }

    /** Current time in milliseconds, on the server's clock as far as it is known. */
    public long millis() {
        return System.currentTimeMillis() + offset;
    }

    /**
     * Updates the offset from one request: sent at requestTime, received by the server at
     * serverReceived, answered at serverSent, and the answer read at responseTime. Missing or
     * unreadable header values leave the offset unchanged.
     */
    public void recordServerTime(long requestTime, String serverReceived, String serverSent, long responseTime) {
        if (serverReceived == null || serverSent == null) {
            return;
        }
        long t1;
        long t2;
        try {
            t1 = Long.parseLong(serverReceived.trim());
            t2 = Long.parseLong(serverSent.trim());
        } catch (NumberFormatException e) {
            Logger.w(e, "Unreadable server time headers %s, %s", serverReceived, serverSent);
            return;
        }
        offset = ((t1 - requestTime) + (t2 - responseTime)) / 2;
        prefs.edit().putLong(KEY_OFFSET, offset).apply();
    }
}
