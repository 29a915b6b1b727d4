package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galtetor.app.App;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Remembers whether the screen went off since the last unlock. LockScreenActivity locks again
 * after the screen was off, even when in-app navigation cleared the lock request. The receiver is
 * registered on the application context the first time the class is used; screen-off is only
 * delivered to receivers registered at runtime.
 */
public final class ScreenStateMonitor {
    /**
     * Starts false, so before the first unlock the screen counts as having been off.
     */
    private static final AtomicBoolean stayedOn = new AtomicBoolean(false);

    static {
        App.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    stayedOn.set(false);
                }
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    private ScreenStateMonitor() {
    }

    /**
     * True when the screen has not gone off since the last reset.
     */
    public static boolean hasStayedOn() {
        return stayedOn.get();
    }

    /**
     * Called on unlock: from now on the screen counts as having stayed on until it goes off.
     */
    public static void reset() {
        stayedOn.set(true);
    }
}
