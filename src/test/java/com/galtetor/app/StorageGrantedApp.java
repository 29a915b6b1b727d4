package com.galtetor.app;

import android.Manifest;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The app as a user runs it after granting the storage permission, on a device whose storage is mounted. */
public class StorageGrantedApp extends App {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        super.onCreate();
    }
}
