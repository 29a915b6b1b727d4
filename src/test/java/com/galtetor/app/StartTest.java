package com.galtetor.app;

import android.app.Activity;

import com.galtetor.app.main.NoStoragePermissionActivity;
import com.galtetor.app.signin.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** The README's start: the app launched from the launcher on a fresh install. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    @Config(application = StorageGrantedApp.class)
    public void freshInstallReachesWelcome() throws Exception {
        Activity screen = AppStart.launch("fresh-install");
        assertEquals(WelcomeActivity.class, screen.getClass());
    }

    @Test
    public void refusedStoragePermissionReachesPermissionScreen() throws Exception {
        Activity screen = AppStart.launch("no-storage-permission");
        assertEquals(NoStoragePermissionActivity.class, screen.getClass());
    }
}
