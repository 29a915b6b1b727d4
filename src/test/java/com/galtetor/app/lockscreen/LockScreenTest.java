package com.galtetor.app.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.base.widget.LockPatternView;
import com.galtetor.app.lockscreen.view.PasswordResetActivity;
import com.galtetor.app.lockscreen.view.PasswordSetActivity;
import com.galtetor.app.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.Collections;

import server.AccountServer;

import unnamed.BreakinAlertPreferences;
import unnamed.BreakinLogStore;
import unnamed.FaceDownLockActions;
import unnamed.Feature;
import unnamed.FingerprintHelper;
import unnamed.LockScreenActivity;
import unnamed.LockSettings;
import unnamed.SecretDoorSettings;
import unnamed.SecretDoorType;

import static com.galtetor.app.AppStart.await;
import static com.galtetor.app.AppStart.enterPin;
import static com.galtetor.app.AppStart.find;
import static com.galtetor.app.AppStart.follow;
import static com.galtetor.app.AppStart.launch;
import static com.galtetor.app.AppStart.launchAndUnlock;
import static com.galtetor.app.AppStart.lockScreen;
import static com.galtetor.app.AppStart.signIn;
import static com.galtetor.app.AppStart.tap;
import static com.galtetor.app.AppStart.texts;
import static com.galtetor.app.AppStart.type;
import static com.galtetor.app.AppStart.unlockedMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen, from the app's start with a signed-in account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class)
public class LockScreenTest {
    @Test
    public void pinSetAtFirstStartThenStartShowsLockScreen() throws Exception {
        Activity main = startWithPin("1234");
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(LockScreenActivity.isLockScreenShowing());
        assertNotNull(lockScreen());
    }

    @Test
    public void tooShortNewPinIsRefusedWithItsLength() throws Exception {
        View pad = startAtNewPin();
        enterPin(pad, "12");
        assertTrue(texts(pad).contains("Your PIN needs at least 4 digits"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void rightPinUnlocksToMainScreen() throws Exception {
        Activity main = startWithPin("1234");
        type(lockScreen(), "1234");
        assertFalse(LockScreenActivity.isLockScreenShowing());
        assertEquals(null, lockScreen());
        assertTrue(main.findViewById(android.R.id.content).isShown());
    }

    @Test
    public void pinKeptByAnOlderVersionUnlocks() throws Exception {
        // Older versions kept the PIN in their own file, each byte XORed with 0xf, in Base64.
        byte[] kept = "2580".getBytes("US-ASCII");
        for (int i = 0; i < kept.length; i++) {
            kept[i] ^= 0xf;
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("com.brivelor.galtetor.preferences", Context.MODE_PRIVATE)
                .edit().putString("preference-pin-final-2", Base64.encodeToString(kept, Base64.DEFAULT)).commit();
        signIn(null);
        launchAndUnlock("2580");
    }

    @Test
    public void wrongPinIsRefusedAndLoggedAsBreakinOnlyWithAlertsOn() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        startWithPin("1234");
        BreakinLogStore log = App.getBreakinLogStore().open();
        type(lockScreen(), "9999");
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertTrue(LockScreenActivity.isLockScreenShowing());
        assertEquals(0, log.queryRecent(10).size());
        // What switching break-in alerts on stores.
        new BreakinAlertPreferences(RuntimeEnvironment.getApplication()).setBreakinAlert(true);
        type(lockScreen(), "9999");
        assertTrue(LockScreenActivity.isLockScreenShowing());
        // The photo is taken and the attempt written off the main thread, under the store's lock.
        await(() -> {
            synchronized (log) {
                return log.queryRecent(10).size() == 1;
            }
        });
    }

    @Test
    public void patternUnlocksAfterSwitchingLockType() throws Exception {
        startWithPin("1234");
        type(lockScreen(), "1234");
        // What switching stores: the new lock type and the pattern drawn for it (cells 1, 2, 3, 5).
        App.getLockPreferences().setLockType(LockSettings.LockMode.PATTERN);
        App.getLockPreferences().setPassword("1235");
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        LockPatternView pattern = find(lockScreen(), LockPatternView.class);
        int[][] cells = {{0, 0}, {0, 1}, {0, 2}, {1, 1}, {1, 1}};
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                pattern.getCenterXForColumn(cells[i][1]), pattern.getCenterYForRow(cells[i][0]), 0));
        }
        ShadowLooper.idleMainLooper();
        assertFalse(LockScreenActivity.isLockScreenShowing());
    }

    @Test
    public void forgottenPinIsResetWithEmailedCode() throws Exception {
        AccountServer server = AccountServer.start();
        System.setProperty("vault.accounts.url", server.url());
        try {
            server.addAccount("ann@example.com");
            App.getAccountManager().getLocalAccount().setEmail("ann@example.com");
            startWithPin("1234");
            lockScreen().findViewById(R.id.forgot_password_button).performClick();
            Activity reset = follow();
            assertEquals(PasswordResetActivity.class, reset.getClass());
            reset.findViewById(R.id.id_7f1000eb).performClick();
            // The screen clears the code field when the send's answer comes in, so the code is typed after it.
            await(() -> reset.findViewById(R.id.send_progress_bar).getVisibility() == View.GONE);
            ((TextView) reset.findViewById(R.id.id_7f1000ef)).setText(server.accessCodeFor("ann@example.com"));
            reset.findViewById(R.id.begin_reset).performClick();
            await(reset::isFinishing);
            assertEquals("", App.getLockPreferences().getPassword());
            assertEquals(PasswordSetActivity.class, follow().getClass());
        } finally {
            server.close();
            System.clearProperty("vault.accounts.url");
        }
    }

    @Test
    public void secretDoorHidesPinPadUntilLogoIsLongPressed() throws Exception {
        chooseSecretDoor(SecretDoorType.SCANNER);
        startWithPin("1234");
        assertNull(lockScreen().findViewById(R.id.pin_pad_button_1));
        assertTrue(lockScreen().findViewById(R.id.id_7f1000bd).performLongClick());
        type(lockScreen(), "1234");
        assertFalse(LockScreenActivity.isLockScreenShowing());
    }

    @Test
    public void calculatorDoorWorksOutSinesInDegrees() throws Exception {
        chooseSecretDoor(SecretDoorType.CALCULATOR);
        startWithPin("1234");
        for (int key : new int[] {R.id.deg_rad, R.id.nine, R.id.zero, R.id.sin}) {
            tap(lockScreen().findViewById(key));
        }
        assertEquals("DEG", ((TextView) lockScreen().findViewById(R.id.deg_rad)).getText().toString());
        assertEquals("1", ((TextView) lockScreen().findViewById(R.id.result)).getText().toString());
    }

    @Test
    public void registeredFingerprintUnlocks() throws Exception {
        // A device with a sensor and a registered finger, and fingerprint unlock switched on in the lock settings.
        FingerprintHelper.setDevice(true, true);
        try {
            App.getLockPreferences().setFingerPin(true);
            startWithPin("1234");
            assertTrue(LockScreenActivity.isLockScreenShowing());
            assertTrue(FingerprintHelper.deliverSuccess());
            ShadowLooper.idleMainLooper();
            assertFalse(LockScreenActivity.isLockScreenShowing());
        } finally {
            FingerprintHelper.setDevice(false, false);
        }
    }

    @Test
    public void faceDownLocksAndOpensChosenAddress() throws Exception {
        // What the lock screen settings store for a face-down lock that opens a web address.
        LockSettings settings = App.getLockPreferences();
        settings.setFaceDownLock(true);
        settings.setFaceDownLockIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).toUri(Intent.URI_INTENT_SCHEME));
        settings.setFaceDownLockAction(FaceDownLockActions.OPEN_URL);
        Sensor accelerometer = accelerometer();
        unlockedMain();
        layFaceDown(accelerometer);
        assertTrue(LockScreenActivity.isLockScreenShowing());
        assertNotNull(lockScreen());
        assertEquals(Uri.parse("https://example.com/"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void faceDownDoesNothingWithFaceDownLockOff() throws Exception {
        Sensor accelerometer = accelerometer();
        unlockedMain();
        layFaceDown(accelerometer);
        assertFalse(LockScreenActivity.isLockScreenShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The device's accelerometer. */
    private static Sensor accelerometer() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        return accelerometer;
    }

    /** The accelerometer reads the device lying face down: gravity out of the screen. */
    private static void layFaceDown(Sensor accelerometer) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, -9.8f}).build());
        ShadowLooper.idleMainLooper();
    }

    /** What choosing a door stores: the account's feature, the door switched on, its type. */
    private static void chooseSecretDoor(SecretDoorType type) {
        App.getAccountRecord().setServerData(7L, Collections.singletonList((long) Feature.SECRET_DOOR.getServerCode()));
        new SecretDoorSettings().setEnabled(true);
        new SecretDoorSettings().setDoorType(type);
    }

    /** Signs in and starts the app, which asks for a new PIN. */
    private static View startAtNewPin() throws Exception {
        signIn(null);
        Activity screen = launch("lock-set-pin");
        assertEquals(PasswordSetActivity.class, screen.getClass());
        return screen.findViewById(android.R.id.content);
    }

    /** Signs in, starts the app, sets the PIN on the screen the start leads to, and follows on. */
    private static Activity startWithPin(String pin) throws Exception {
        View pad = startAtNewPin();
        enterPin(pad, pin);
        enterPin(pad, pin);
        return follow();
    }
}
