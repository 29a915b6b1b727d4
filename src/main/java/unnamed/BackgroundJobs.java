package unnamed;

import android.content.Context;

/**
 * The app's background upkeep, started once the key manager is ready: the account store's records
 * are brought up to date (UserLogStore.runRefresh) off the calling thread.
 */
public final class BackgroundJobs {
    private BackgroundJobs() {
    }

    public static void init(Context context) {
        SessionManager.getInstance().getUserStore().scheduleRefresh();
    }
}
