/*
 * Forwards touch events from a view to the camera activity's onTouch and returns its result, which
 * tells Android whether the event was consumed. Instances come only from create.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.galtetor.app.camera.view.CameraActivity;

public final class CameraTouchListener implements View.OnTouchListener {
    private final CameraActivity activity;

    private CameraTouchListener(CameraActivity activity) {
        this.activity = activity;
    }

    public static View.OnTouchListener create(CameraActivity activity) {
        return new CameraTouchListener(activity);
    }

    @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        return activity.onTouch(view, motionEvent);
    }
}
