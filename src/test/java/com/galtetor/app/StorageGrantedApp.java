package com.galtetor.app;

import android.Manifest;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AccountManifestManager;
import unnamed.AppEighthDependencySupplier;
import unnamed.AppEleventhDependencySupplier;
import unnamed.AppFifteenthDependencySupplier;
import unnamed.AppFifthDependencySupplier;
import unnamed.AppFirstDependencySupplier;
import unnamed.AppFourteenthDependencySupplier;
import unnamed.AppFourthDependencySupplier;
import unnamed.AppNinthDependencySupplier;
import unnamed.AppSecondDependencySupplier;
import unnamed.AppSeventhDependencySupplier;
import unnamed.AppSixthDependencySupplier;
import unnamed.AppTenthDependencySupplier;
import unnamed.AppThirdDependencySupplier;
import unnamed.AppThirteenthDependencySupplier;
import unnamed.AppTwelfthDependencySupplier;
import unnamed.CxtSupplier;
import unnamed.LazyValue;
import unnamed.LockScreenActivity;
import unnamed.PaymentManagerSupplier;
import unnamed.Supplier;


import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a user runs it after granting the storage permission, on a device whose storage is
 * mounted, in a new process. Robolectric keeps the classes, and so the process-wide state (App's
 * lazily made services, the account store, the lock request), from one test to the next while it
 * gives each test a new application and new files: that state is made anew here, as a fresh process
 * would make it, before the app starts.
 */
public class StorageGrantedApp extends App {
    @Override
    public void onCreate() {
        App.instance = this;
        App.keyManager = null;
        App.authRequired = false;
        App.launchState = com.brivelor.safe.FrontDoorActivity.LaunchState.NORMAL;
        App.pendingKeys.clear();
        renew("analyticsLazy", AppFirstDependencySupplier.getInstance());
        renew("sessionTrackerLazy", AppSecondDependencySupplier.getInstance());
        renew("clockLazy", AppThirdDependencySupplier.getInstance());
        renew("databaseFactoryLazy", AppFourthDependencySupplier.getInstance());
        renew("uploadCountTrackerLazy", AppFifthDependencySupplier.getInstance());
        renew("blobTransferLazy", AppSixthDependencySupplier.getInstance());
        renew("breakinLogStoreLazy", AppSeventhDependencySupplier.getInstance());
        renew("themePreferencesLazy", AppEighthDependencySupplier.getInstance());
        renew("lockSettingsLazy", AppNinthDependencySupplier.getInstance());
        renew("networkStatusMonitorLazy", AppTenthDependencySupplier.getInstance());
        renew("cacheProviderLazy", AppEleventhDependencySupplier.getInstance());
        renew("adConfigLazy", AppTwelfthDependencySupplier.getInstance());
        renew("accountManagerLazy", AppThirteenthDependencySupplier.getInstance());
        renew("spaceSaverLazy", AppFourteenthDependencySupplier.getInstance());
        renew("httpConfigLazy", AppFifteenthDependencySupplier.getInstance());
        renew("switchboardConfigLazy", CxtSupplier.create());
        renew("paymentProvider", PaymentManagerSupplier.getInstance());
        AccountManifestManager manager = AccountManifestManager.getInstance();
        ReflectionHelpers.setField(manager, "dataDir", getFilesDir());
        ReflectionHelpers.callInstanceMethod(manager, "openAccountStore");
        LockScreenActivity.setLastUnlockTime(0L);
        ReflectionHelpers.<java.util.concurrent.atomic.AtomicBoolean>getStaticField(LockScreenActivity.class, "lockRequested").set(true);
        ReflectionHelpers.<java.util.concurrent.atomic.AtomicBoolean>getStaticField(LockScreenActivity.class, "lockScreenShowing").set(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        super.onCreate();
    }

    private static void renew(String field, Supplier<?> supplier) {
        ReflectionHelpers.setStaticField(App.class, field, LazyValue.of(supplier));
    }
}
