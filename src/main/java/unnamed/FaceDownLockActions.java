package unnamed;

import android.content.Context;

/**
 * What happens when the device is laid face down: close the app, or open the app or web address
 * stored as the face-down intent in LockSettings. Actions are stored by these keys.
 */
public final class FaceDownLockActions {
    public static final String CLOSE_APP = "CLOSE_APP";
    public static final String OPEN_APP = "OPEN_APP";
    public static final String OPEN_URL = "OPEN_URL";

    public static final String[] ALL = {CLOSE_APP, OPEN_APP, OPEN_URL};

    private FaceDownLockActions() {
    }

    public static boolean isValid(String action) {
        for (String a : ALL) {
            if (a.equals(action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unknown keys are shown as they are.
     */
    public static String getLabel(Context context, String action) {
        if (CLOSE_APP.equals(action)) {
            return context.getString(R.string.face_down_lock_action_close_app);
        } else if (OPEN_APP.equals(action)) {
            return context.getString(R.string.face_down_lock_action_open_app);
        } else if (OPEN_URL.equals(action)) {
            return context.getString(R.string.face_down_lock_action_open_url);
        }
        return action;
    }
}
