package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galtetor.app.App;

import java.net.URISyntaxException;

/**
 * The face-down lock. While its activity is in front and the lock screen settings have it on, this
 * follows the accelerometer; turning the device face down locks the vault and does the action
 * chosen in the settings (FaceDownLockActions): close the app, or open the stored app or web
 * address.
 */
public final class FaceDownLockMonitor implements SensorEventListener {
    /**
     * Face down, the z axis reads about -9.8 m/s² (gravity points out of the screen); below this the
     * device counts as face down.
     */
    private static final float FACE_DOWN_Z = -8f;

    private final LockScreenActivity activity;
    private final SensorManager sensorManager;
    private boolean faceDown = false;

    public FaceDownLockMonitor(LockScreenActivity activity) {
        this.activity = activity;
        this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Follows the accelerometer if the face-down lock is on and the device has one.
     */
    public void start() {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (App.getLockPreferences().isFaceDownLock() && accelerometer != null) {
            faceDown = false;
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean down = event.values[2] < FACE_DOWN_Z;
        // Acts once each time the device is turned face down.
        if (down && !faceDown) {
            lockAndAct();
        }
        faceDown = down;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void lockAndAct() {
        App.getAnalytics().track(AnalyticsEvents.featureFacedownActivate);
        // No grace period: the vault stays locked when the user comes back.
        LockScreenActivity.setLastUnlockTime(0L);
        if (!LockScreenActivity.isLockScreenShowing()) {
            activity.showLockScreen();
        }
        LockSettings lockSettings = App.getLockPreferences();
        if (FaceDownLockActions.CLOSE_APP.equals(lockSettings.getFaceDownLockAction())) {
            App.goHome();
            return;
        }
        try {
            activity.startActivity(Intent.parseUri(lockSettings.getFaceDownLockIntent(), Intent.URI_INTENT_SCHEME));
        } catch (URISyntaxException | ActivityNotFoundException e) {
            Logger.w(e, "cannot start the face-down lock action");
        }
    }
}
