package com.galtetor.app.lockscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetor.app.App;
import com.galtetor.app.AppStart;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AccountServer;

import unnamed.AccountStatus;
import unnamed.BreakinLogStore;
import unnamed.Feature;
import unnamed.FingerprintHelper;
import unnamed.LockScreenActivity;
import unnamed.LockSettings;
import unnamed.SecretDoorSettings;
import unnamed.SecretDoorType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the lock screen, from the app's start with a signed-in account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class)
public class LockScreenTest {
    private static final int[] KEYS = {R.id.pin_pad_button_0, R.id.pin_pad_button_1, R.id.pin_pad_button_2,
        R.id.pin_pad_button_3, R.id.pin_pad_button_4, R.id.pin_pad_button_5, R.id.pin_pad_button_6,
        R.id.pin_pad_button_7, R.id.pin_pad_button_8, R.id.pin_pad_button_9};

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
        type(pad, "12");
        pad.findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper();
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
    public void wrongPinIsRefusedAndLoggedAsBreakin() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        startWithPin("1234");
        type(lockScreen(), "9999");
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertTrue(LockScreenActivity.isLockScreenShowing());
        BreakinLogStore log = App.getBreakinLogStore().open();
        assertEquals(1, log.queryRecent(10).size());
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
            await(() -> server.accessCodeFor("ann@example.com") != null);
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
        // What choosing the scanner door stores: the account's feature, the door switched on, its type.
        App.getAccountRecord().setServerData(7L, Collections.singletonList((long) Feature.SECRET_DOOR.getServerCode()));
        new SecretDoorSettings().setEnabled(true);
        new SecretDoorSettings().setDoorType(SecretDoorType.SCANNER);
        startWithPin("1234");
        assertNull(lockScreen().findViewById(R.id.pin_pad_button_1));
        assertTrue(lockScreen().findViewById(R.id.id_7f1000bd).performLongClick());
        type(lockScreen(), "1234");
        assertFalse(LockScreenActivity.isLockScreenShowing());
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

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Signs in and starts the app, which asks for a new PIN. */
    private static View startAtNewPin() throws Exception {
        App.getAccountManager().getLocalAccount().setUserId("user-1");
        App.getAccountManager().getLocalAccount().setAccessToken("signed-in-token");
        App.getAccountManager().getLocalAccount().setStatus(AccountStatus.VERIFIED);
        Activity screen = AppStart.launch("lock-set-pin");
        assertEquals(PasswordSetActivity.class, screen.getClass());
        return screen.findViewById(android.R.id.content);
    }

    /** Signs in, starts the app, sets the PIN on the screen the start leads to, and follows on. */
    private static Activity startWithPin(String pin) throws Exception {
        View pad = startAtNewPin();
        type(pad, pin);
        pad.findViewById(R.id.submit).performClick();
        type(pad, pin);
        pad.findViewById(R.id.submit).performClick();
        return follow();
    }

    /** Starts every screen the app itself starts, until one stays. */
    private static Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = null;
        Intent intent = shadowOf(app).getNextStartedActivity();
        for (int step = 0; intent != null && step < 10; step++) {
            screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return screen;
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(View root, String pin) {
        for (char c : pin.toCharArray()) {
            root.findViewById(KEYS[c - '0']).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View root) {
        List<String> texts = new java.util.ArrayList<>();
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    /** The lock screen window the activity put over its content, or null. */
    private static View lockScreen() throws Exception {
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        for (View view : views) {
            if (view.getId() == R.id.lockScreen) {
                return view;
            }
        }
        return null;
    }
}
