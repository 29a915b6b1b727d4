package com.galtetor.app.lockscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.galtetor.app.App;
import com.galtetor.app.AppStart;
import com.galtetor.app.R;
import com.galtetor.app.StorageGrantedApp;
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

import java.util.List;

import unnamed.AccountStatus;
import unnamed.BreakinLogStore;
import unnamed.LockScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

    /** Signs in, starts the app, sets the PIN on the screen the start leads to, and follows on. */
    private static Activity startWithPin(String pin) throws Exception {
        App.getAccountManager().getLocalAccount().setUserId("user-1");
        App.getAccountManager().getLocalAccount().setAccessToken("signed-in-token");
        App.getAccountManager().getLocalAccount().setStatus(AccountStatus.VERIFIED);
        Activity screen = AppStart.launch("lock-set-pin");
        assertEquals(PasswordSetActivity.class, screen.getClass());
        View pad = screen.findViewById(android.R.id.content);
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
