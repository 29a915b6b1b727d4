/*
 * Creates a PendingIntent that launches several activities, through a direct call to
 * PendingIntent.getActivities.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The annotation only silences API-level lint for this class; callers still need a device at
 * HONEYCOMB or later.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class PendingIntentCompat {

    public static PendingIntent getActivities(Context context, int requestCode, Intent[] intents, int flags) {
        return PendingIntent.getActivities(context, requestCode, intents, flags);
    }
}
