package com.galtetor.app.main;

import android.app.Activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galtetor.app.App;
import com.galtetor.app.AppStart;
import com.galtetor.app.R;
import com.galtetor.app.StorageGrantedApp;
import com.galtetor.app.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AccountStatus;
import unnamed.LocalAccount;
import unnamed.LockScreenActivity;
import unnamed.SharingPreferences;
import unnamed.VaultSwitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 6: the main screen and its albums. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StorageGrantedApp.class)
public class AlbumsTest {
    private static final String PIN = "1234";
    private static final int[] KEYS = {R.id.pin_pad_button_0, R.id.pin_pad_button_1, R.id.pin_pad_button_2,
        R.id.pin_pad_button_3, R.id.pin_pad_button_4, R.id.pin_pad_button_5, R.id.pin_pad_button_6,
        R.id.pin_pad_button_7, R.id.pin_pad_button_8, R.id.pin_pad_button_9};

    @Test
    public void mainScreenListsAlbums() throws Exception {
        Activity main = unlockedMain();
        assertTrue(main.findViewById(R.id.recycler_view).isShown());
    }

    @Test
    public void createAlbumAddsItToTheList() throws Exception {
        Activity main = unlockedMain();
        main.findViewById(R.id.library_custom_album).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText("Trips");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(texts(main.findViewById(R.id.recycler_view)).contains("Trips"));
    }

    /** The texts a view shows, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A signed-in install with a PIN: the launcher start reaches the main screen under the lock, and the PIN opens it. */
    private static Activity unlockedMain() throws Exception {
        LocalAccount account = App.getAccountManager().getLocalAccount();
        App.getAccountManager().setSyncEnabled(false);
        account.setUserId("user");
        account.setAccessToken("token");
        account.setStatus(AccountStatus.VERIFIED);
        App.getLockPreferences().setPassword(PIN);
        // The family vault edition shows the albums of the vault the user is in.
        SharingPreferences.INSTANCE.setAvailableVaults(java.util.Collections.singleton("vault-1"), App.getInstance());
        VaultSwitcher.INSTANCE.changeLoadedVault("vault-1", App.getManifestRepository());
        Activity main = AppStart.launch("albums-main");
        assertEquals(MainActivity.class, main.getClass());
        View lock = lockScreen();
        for (char c : PIN.toCharArray()) {
            lock.findViewById(KEYS[c - '0']).performClick();
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(LockScreenActivity.isLockScreenShowing());
        return main;
    }

    /** The lock screen window the activity put over its content. */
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
