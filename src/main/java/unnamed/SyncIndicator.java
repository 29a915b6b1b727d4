package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.galtetor.app.R;

/**
 * The sync badge of a gallery tile: "pending" and "synced" are still icons, "loading" alternates
 * the two sync icons. Animation frames redraw the host view; the indicator is kept on the host
 * under the given tag id.
 */
public class SyncIndicator implements Drawable.Callback {
    private static final int FRAME_MS = 400;

    private final View host;
    private final AnimationDrawable pending;
    private final AnimationDrawable loading;
    private final AnimationDrawable synced;
    private AnimationDrawable current;

    private SyncIndicator(Context context, View host) {
        this.host = host;
        pending = frames(context, R.drawable.ic_sync_gray);
        loading = frames(context, R.drawable.ic_sync_gray, R.drawable.ic_sync_orange);
        loading.setOneShot(false);
        synced = frames(context, R.drawable.icon_cloud);
        pending.setCallback(this);
        loading.setCallback(this);
        synced.setCallback(this);
    }

    public static SyncIndicator create(Context context, View host, int tagId) {
        SyncIndicator indicator = new SyncIndicator(context, host);
        host.setTag(tagId, indicator);
        return indicator;
    }

    private static AnimationDrawable frames(Context context, int... resIds) {
        AnimationDrawable drawable = new AnimationDrawable();
        for (int resId : resIds) {
            Drawable frame = ContextCompat.getDrawable(context, resId);
            if (frame != null) {
                drawable.addFrame(frame, FRAME_MS);
            }
        }
        return drawable;
    }

    /**
     * Unknown states keep the current drawable.
     */
    public void setState(String state) {
        AnimationDrawable next;
        switch (state) {
            case "pending":
                next = pending;
                break;
            case "loading":
                next = loading;
                break;
            case "synced":
                next = synced;
                break;
            default:
                return;
        }
        if (next != current) {
            if (current != null) {
                current.stop();
            }
            current = next;
            current.setVisible(true, true);
            current.start();
        }
    }

    public AnimationDrawable getDrawable() {
        return current;
    }

    /**
     * Drops the state of a previous item, so a recycled tile shows nothing until a new state
     * arrives.
     */
    public void reset() {
        if (current != null) {
            current.stop();
        }
        current = null;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        host.postInvalidate();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        host.postDelayed(what, when - android.os.SystemClock.uptimeMillis());
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        host.removeCallbacks(what);
    }
}
