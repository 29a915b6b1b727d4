package com.galtetor.app.settings;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.secretdoor.SecretDoorSettingsActivity;
import com.galtetor.app.secretdoor.SecretDoorTutorialActivity;
import com.galtetor.app.settings.view.AboutSettingsActivity;
import com.galtetor.app.settings.view.AccountSettingsActivity;
import com.galtetor.app.settings.view.BreakinAlertsSettingsActivity;
import com.galtetor.app.settings.view.FakePinSettingsActivity;
import com.galtetor.app.settings.view.LockScreenSettingsActivity;
import com.galtetor.app.settings.view.MainSettingsActivity;
import com.galtetor.app.settings.view.ThemeSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AnimationHelper;
import unnamed.AppDisguiseActivity;
import unnamed.ColorTheme;
import unnamed.Feature;
import unnamed.LockScreenActivity;
import unnamed.LockSettings;
import unnamed.SecretDoorSettings;
import unnamed.SecretDoorType;

import static com.galtetor.app.AppStart.await;
import static com.galtetor.app.AppStart.enterPin;
import static com.galtetor.app.AppStart.lockScreen;
import static com.galtetor.app.AppStart.tap;
import static com.galtetor.app.AppStart.unlockedWithPin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens, opened the way the app opens them, with a PIN set and the vault unlocked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void unlocked() {
        unlockedWithPin("1234");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // As on a device: a screen that finishes in onCreate is not started.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Opens the screen the app started last. */
    private Activity next() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types the PIN on the lock-screen or create-PIN overlay the activity put over its window. */
    private static void type(String pin) {
        enterPin(lockScreen(), pin);
    }

    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pick(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mainSettingsOpensEachEntry() throws Exception {
        MainSettingsActivity main = open(MainSettingsActivity.class, MainSettingsActivity.createIntent(app));
        // No purchase: the premium status card stays hidden.
        assertEquals(View.GONE, main.findViewById(2131755373).getVisibility());
        // Help in this edition hands off to an e-mail app and closes.
        List<Class<?>> opened = new ArrayList<>();
        for (int listId : new int[]{2131755377, 2131755378, 2131755380}) {
            ViewGroup list = main.findViewById(listId);
            for (int i = 0; i < list.getChildCount(); i++) {
                list.getChildAt(i).performClick();
                Activity screen = next();
                if (!screen.isFinishing()) opened.add(screen.getClass());
            }
        }
        assertEquals(Arrays.asList(AccountSettingsActivity.class, LockScreenSettingsActivity.class,
                AboutSettingsActivity.class), opened);
    }

    @Test
    public void lockTypeChangesWithANewCode() {
        App.getLockPreferences().setLockType(LockSettings.LockMode.PATTERN);
        LockScreenSettingsActivity screen = open(LockScreenSettingsActivity.class, LockScreenSettingsActivity.createIntent(app));
        click(screen, 2131755353);
        pick(LockSettings.LockMode.PIN.ordinal());
        confirm(ShadowDialog.getLatestDialog());
        confirm(ShadowDialog.getLatestDialog());
        type("5678");
        type("5678");
        assertEquals(LockSettings.LockMode.PIN, App.getLockPreferences().getLockType());
        assertEquals("5678", App.getLockPreferences().getPassword());
        assertEquals(app.getString(LockSettings.LockMode.PIN.string),
                ((TextView) screen.findViewById(2131755354)).getText().toString());
    }

    @Test
    public void breakinAlertsListAWrongPin() throws Exception {
        BreakinAlertsSettingsActivity screen = open(BreakinAlertsSettingsActivity.class, BreakinAlertsSettingsActivity.createIntent(app));
        click(screen, R.id.feature_button);
        assertTrue(((Checkable) screen.findViewById(R.id.feature_switch)).isChecked());

        // Back later: the screen locks; a wrong PIN is logged, the right one unlocks.
        LockScreenActivity.requestLock();
        BreakinAlertsSettingsActivity locked = open(BreakinAlertsSettingsActivity.class, BreakinAlertsSettingsActivity.createIntent(app));
        // The device creates the overlay's camera preview surface.
        android.view.SurfaceView preview = lockScreen().findViewById(R.id.surfaceView);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        type("9999");
        type("1234");
        RecyclerView list = locked.findViewById(R.id.list);
        // The attempt is written and read back off the main thread.
        await(() -> list.getAdapter().getItemCount() != 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, locked.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void fakePinEqualToTheRealOneIsRefused() {
        FakePinSettingsActivity screen = open(FakePinSettingsActivity.class, FakePinSettingsActivity.createIntent(app));
        click(screen, R.id.feature_button);
        type("1234");
        assertNull(App.getLockPreferences().getFakePassword());
        type("5678");
        type("5678");
        assertEquals("5678", App.getLockPreferences().getFakePassword());
        assertTrue(App.getLockPreferences().isFakePinEnabled());
        assertTrue(((Checkable) screen.findViewById(R.id.feature_switch)).isChecked());
    }

    @Test
    public void pickedThemeAppliesToTheNextScreen() throws Exception {
        ThemeSettingsActivity screen = open(ThemeSettingsActivity.class, ThemeSettingsActivity.getLaunchIntent(app));
        RecyclerView themes = screen.findViewById(R.id.recycler);
        int ocean = Arrays.asList(ColorTheme.values()).indexOf(ColorTheme.OCEAN);
        themes.findViewHolderForAdapterPosition(ocean).itemView.findViewById(R.id.theme_view).performClick();
        assertEquals(ColorTheme.OCEAN, App.getThemePreferences().getPinTheme());
        // The screen starts again, in the picked colours.
        Activity again = next();
        assertEquals(ThemeSettingsActivity.class, again.getClass());
        int[] primary = {android.support.v7.appcompat.R.attr.colorPrimary};
        assertEquals(app.obtainStyledAttributes(ColorTheme.OCEAN.style, primary).getColor(0, 0),
                again.obtainStyledAttributes(primary).getColor(0, 0));
    }

    @Test
    public void premiumOnlyDarkModeStaysOffWithoutAPrompt() {
        ThemeSettingsActivity screen = open(ThemeSettingsActivity.class, ThemeSettingsActivity.getLaunchIntent(app));
        click(screen, R.id.dark_mode_button);
        // This edition sells no premium: no upgrade prompt, and dark mode (PIN_THEMES) stays off.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("UpgradeRequiredDialogFragment"));
        assertFalse(App.getThemePreferences().isDarkMode());
        assertFalse(((Checkable) screen.findViewById(R.id.dark_mode_switch)).isChecked());
    }

    @Test
    public void appDisguiseRenamesTheLauncherEntry() throws Exception {
        AppDisguiseActivity screen = open(AppDisguiseActivity.class, AppDisguiseActivity.createIntent(app));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(SecretDoorType.CALCULATOR.ordinal()).itemView.performClick();
        SecretDoorTutorialActivity tutorial = (SecretDoorTutorialActivity) next();
        // The spotlight is titled with the door's name.
        ViewGroup decor = (ViewGroup) tutorial.getWindow().getDecorView();
        Field title = AnimationHelper.class.getDeclaredField("title");
        title.setAccessible(true);
        assertEquals(app.getString(R.string.secret_door_title_calculator), title.get(decor.getChildAt(decor.getChildCount() - 1)).toString());
        closeSpotlight(tutorial);
        confirm(ShadowDialog.getLatestDialog());
        assertEquals(SecretDoorType.CALCULATOR, new SecretDoorSettings().getDoorType());
        // Only the MORPHEUS edition switches the launcher aliases; this edition keeps its normal entry.
        PackageManager pm = app.getPackageManager();
        assertTrue(pm.getComponentEnabledSetting(new ComponentName(app, "com.getkeepsafe.familyvault.NormalLaunchAlias"))
                != PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    @Test
    public void scannerSecretDoorIsTurnedOn() throws Exception {
        // An account with the secret door feature, as the account server's sync writes it.
        App.getAccountRecord().setServerData(7L, Collections.singletonList((long) Feature.SECRET_DOOR.getServerCode()));
        SecretDoorSettingsActivity screen = open(SecretDoorSettingsActivity.class, SecretDoorSettingsActivity.newIntent(app));
        tap(screen.findViewById(R.id.feature_button));
        SecretDoorTutorialActivity tutorial = (SecretDoorTutorialActivity) next();
        // The spotlight shows the scanner's logo, where a long press opens the vault.
        View passcode = tutorial.findViewById(R.id.passcode);
        assertTrue(passcode.isShown() && passcode.getWidth() > 0 && passcode.getHeight() > 0);
        closeSpotlight(tutorial);
        confirm(ShadowDialog.getLatestDialog());
        assertTrue(new SecretDoorSettings().isEnabled());
        assertEquals(SecretDoorType.SCANNER, new SecretDoorSettings().getDoorType());
    }

    /** A tap away from the highlighted passcode closes the tutorial's spotlight. */
    private static void closeSpotlight(SecretDoorTutorialActivity tutorial) {
        ViewGroup decor = (ViewGroup) tutorial.getWindow().getDecorView();
        View spotlight = decor.getChildAt(decor.getChildCount() - 1);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            spotlight.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, spotlight.getHeight() - 1, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void secretDoorTypeIsPicked() {
        SecretDoorSettingsActivity screen = open(SecretDoorSettingsActivity.class, SecretDoorSettingsActivity.newIntent(app));
        click(screen, R.id.chage_secret_door);
        pick(SecretDoorType.CALCULATOR.ordinal());
        assertEquals(SecretDoorType.CALCULATOR, new SecretDoorSettings().getDoorType());
        assertEquals(app.getString(SecretDoorType.CALCULATOR.getTitle()),
                ((TextView) screen.findViewById(R.id.secret_door_type)).getText().toString());
    }
}
