/*
 * Routes each app launch to its first screen. onCreate reads the launch state and starts
 * background collection of launch properties. onResume either sends the user to a blocking screen
 * for storage or service problems, or checks for a forced upgrade, schedules an account refresh,
 * queries product SKUs, may recount photo items, and picks the next screen from lock and account
 * settings. When the app root is missing, the chosen screen is handed to the missing-data screen
 * instead of opened directly. The static item-count methods compute counts from a manifest and
 * copy only changed values into a device registration.
 */
package com.brivelor.safe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.galtetor.app.App;
import com.galtetor.app.error.view.MissingDataActivity;
import com.galtetor.app.forceupgrade.ForceUpgradeActivity;
import com.galtetor.app.lockscreen.view.PasswordResetActivity;
import com.galtetor.app.lockscreen.view.PasswordSetActivity;
import com.galtetor.app.main.NoStoragePermissionActivity;
import com.galtetor.app.main.view.MainActivity;
import com.galtetor.app.signin.WelcomeActivity;
import com.galtetor.core.manifests.storage.media.MediaManifest;
import com.galtetor.legacy.views.NoExternalStorageActivity;
import com.galtetor.legacy.views.ServiceUnavailableActivity;

import org.json.JSONObject;

import unnamed.AccountManager2;
import unnamed.AccountManifestManager;
import unnamed.AccountStatus;
import unnamed.AdDisplayPolicy;
import unnamed.AnalyticsEvents;
import unnamed.AppEdition;
import unnamed.AppExecutors;
import unnamed.AppFlavorHolder;
import unnamed.AppSchedulers;
import unnamed.ApplyItemCountsAction;
import unnamed.DeviceRegistration;
import unnamed.FileRecord;
import unnamed.GracePeriodFeature;
import unnamed.LockSettings;
import unnamed.LockScreenActivity;
import unnamed.ManifestType;
import unnamed.ProductDetails;
import unnamed.RecordItemCountsAction;
import unnamed.SecretDoorSettings;
import unnamed.StartupFlags;
import unnamed.Logger;

public class FrontDoorActivity extends Activity {
    /**
     * Read once in onCreate. Because onStop finishes the activity, each later visit creates a new
     * instance that reads the state again.
     */
    private LaunchState launchState;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FrontDoorActivity.class);
        // CLEAR_TOP closes the activities above an existing instance instead of pushing a second
        // copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        launchState = App.getLaunchState();
        Logger.info("Start front door activity with state: %s", launchState);
        gatherLaunchProperties();
        StartupFlags.setEnabled(false);

        AdDisplayPolicy.setOverrideAds(false);
        AdDisplayPolicy.setFrequencyCapDisabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each of the three blocking states shows its own screen and finishes, skipping all the
        // account and routing work below.
        if (launchState == LaunchState.NO_STORAGE_PERMISSION) {
            Intent intent = NoStoragePermissionActivity.getStartIntent(this);
            startActivity(intent);
            finish();
        } else if (launchState == LaunchState.EXTERNAL_STORAGE_NOT_AVAILABLE) {
            Intent intent = new Intent(this, NoExternalStorageActivity.class);
            startActivity(intent);
            finish();
        } else if (launchState == LaunchState.SERVICE_UNAVAILABLE) {
            Intent intent = new Intent(this, ServiceUnavailableActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK together with CLEAR_TASK empties the task, so back cannot return to an
            // earlier screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            JSONObject jsonConfig = App.getSwitchboardConfig().getExperimentValues(this, "remote-config-update-required");
            if (null != jsonConfig) {
                // A missing key gives -1, and the forceVersion > 0 test turns that, or zero, into
                // no upgrade. A min-version of 800 against 784 forces the upgrade; 784 or lower
                // does not.
                int forceVersion = jsonConfig.optInt("min-version", -1);

                int appVersion = 784;

                if (forceVersion > 0 && appVersion < forceVersion) {
                    Intent intent = ForceUpgradeActivity.getStartIntent(this);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    // Returning here skips the refresh, the SKU query and routing, so nothing else
                    // starts behind the upgrade screen.
                    return;
                }
            }

            // Kick off an account refresh if needed
            if (AccountManifestManager.getInstance().getAccountStore().getOrCreateDeviceRegistration().getBuildNumber() != 784L) {
                // Any stored build number other than 784 schedules a refresh; a matching number
                // skips it.
                AccountManifestManager.getInstance().getAccountStore().scheduleRefresh();
            }

            try {
                // An IllegalArgumentException from creating the payment client or from the query
                // is swallowed so that routing still runs.
                ProductDetails.querySkus(App.getInstance().createPaymentClient(this));
            } catch (IllegalArgumentException ignored) {
            }

            syncPhotosIfNeeded();

            Class<?> destination;
            boolean startMainActivity = false;
            AccountManager2 accountManager = App.getAccountManager();
            SecretDoorSettings secretDoor = new SecretDoorSettings(this, accountManager);
            LockSettings lockPreferences = new LockSettings(this);
            // The order matters. A pending PIN reset wins first, then sign-in needs, then a
            // missing password, then re-login, then the grace period. Only the last branch
            // requests the lock screen.
            if (lockPreferences.isResettingPin()) {
                destination = PasswordResetActivity.class;
            } else if (accountManager.requiresUnlock() || App.isAuthRequired() ||
                accountManager.getStatus() == AccountStatus.INITIAL ||
                accountManager.getStatus() == AccountStatus.LOCAL) {
                destination = WelcomeActivity.class;
            } else if (TextUtils.isEmpty(lockPreferences.getPassword())) {
                destination = PasswordSetActivity.class;
            } else if (accountManager.getStatus() == AccountStatus.RELOGIN || App.isAuthRequired() || accountManager.isInitial()) {
                destination = WelcomeActivity.class;
            } else if (GracePeriodFeature.isEnabled() && LockScreenActivity.isWithinGracePeriod(accountManager, lockPreferences)) {
                destination = MainActivity.class;
                startMainActivity = true;
            } else {
                // Both branches open the main screen behind a lock request. With the secret door
                // enabled, startMainActivity stays false, so notification extras are not read.
                if (secretDoor.isEnabled()) {
                    destination = MainActivity.class;
                    LockScreenActivity.requestLock();
                } else {
                    destination = MainActivity.class;
                    LockScreenActivity.requestLock();
                    startMainActivity = true;
                }
            }

            Class<?> notifDestination = null;
            Bundle notifArgs = null;
            Bundle launchArgs = null;

            // When startMainActivity is set, the destination is always MainActivity. A
            // notification destination in the intent extras then replaces it, and that
            // notification's args become the launch extras. Without one, the destination and
            // extras stay unchanged.
            if (startMainActivity) {
                Bundle extras = getIntent().getExtras();
                if (null != extras && extras.containsKey("notification.destination")) {
                    notifDestination = (Class<?>) extras.getSerializable("notification.destination");
                    notifArgs = extras.getBundle("notification.args");
                }

                if (destination != MainActivity.class || notifDestination == null) {
                    if (notifDestination != null) {
                        if (launchArgs == null) {
                            launchArgs = new Bundle();
                        }
                        launchArgs.putSerializable("notification.destination", notifDestination);
                        launchArgs.putBundle("notification.args", notifArgs);
                    }
                } else {
                    // Open the notification's destination directly
                    destination = notifDestination;
                    launchArgs = notifArgs;
                }
            }


            Intent intent;
            // The missing-root case logs a tamper event and passes the chosen destination and args
            // to MissingDataActivity.
            if (launchState == LaunchState.APP_ROOT_MISSING) {
                App.getAnalytics().track(AnalyticsEvents.sysRootDirTampered, "trigger", "missing");
                intent = MissingDataActivity.createIntent(this, destination, launchArgs);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                if (destination == MainActivity.class) {
                    intent = MainActivity.newIntent(this);
                } else {
                    intent = new Intent(this, destination);
                }

                if (launchArgs != null) {
                    intent.putExtras(launchArgs);
                }

                // setFlags replaces any flags already on the intent, leaving only CLEAR_TOP.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            // Reached on both routable states, including the missing-root one, but not after a
            // blocking state or a forced upgrade.
            App.markLaunched();
        }
    }

    /**
     * Runs only for the photos edition with static manifests, an existing registration and a
     * verified account. It loads the primary manifest on the background scheduler and passes it to
     * a RecordItemCountsAction built for this registration.
     */
    private void syncPhotosIfNeeded() {
        if (AppFlavorHolder.getFlavor() == AppEdition.PHOTOS && AppFlavorHolder.getFlavor().hasStaticManifests()) {
            DeviceRegistration deviceRegistration = AccountManifestManager.getInstance().getAccountStore().getOrCreateDeviceRegistration();
            if (deviceRegistration == null) {
                return;
            }
            // Sync the cache if logged in.
            if (App.getAccountManager().hasVerifiedAccount()) {
                App.getManifestRepository().loadManifest(ManifestType.PRIMARY).subscribeOn(AppSchedulers.background())
                    .subscribe(RecordItemCountsAction.create(deviceRegistration));
            }
        }
    }

    public static void recordItemCounts(DeviceRegistration device, MediaManifest mediaManifest) {
        try {
            int spaceSavedItems;
            long spaceSavedSize;
            // Space-saved figures come from the space saver. Unmanaged items are all manifest
            // files minus uploaded ones; for example, 10 files with 7 uploaded gives 3.
            spaceSavedItems = App.getSpaceSaver().countRecords(mediaManifest);
            spaceSavedSize = App.getSpaceSaver().sumViewableSizes(mediaManifest);

            int uploadedFiles = mediaManifest.uploadedFileCount();
            int numFiles = mediaManifest.fileCount();
            int unmanagedItems = numFiles - uploadedFiles;

            // Update account
            AccountManifestManager.getInstance().getAccountStore().runSynchronized(ApplyItemCountsAction.create(
                        spaceSavedItems, device, spaceSavedSize, unmanagedItems));
        } catch (Exception e) {
            // Failures in counting or in the account update are logged and reported to
            // Crashlytics, not rethrown.
            Logger.error(e, "error counting items");
            Crashlytics.logException(e);
        }
    }

    /**
     * Each count is written only when it differs from the stored value, so unchanged counts cause
     * no setter call. This method takes no lock of its own.
     */
    public static void applyItemCounts(int spaceSavedItems, DeviceRegistration deviceRegistration,
                                       long spaceSavedSize, int unmanagedItems) {
        if (spaceSavedItems != deviceRegistration.getSpaceSavedItems()) {
            deviceRegistration.setSpaceSavedItems(spaceSavedItems);
        }

        if (spaceSavedSize != deviceRegistration.getSpaceSavedSize()) {
            deviceRegistration.setSpaceSavedSize(spaceSavedSize);
        }

        if (unmanagedItems != deviceRegistration.getUnmanagedItems()) {
            deviceRegistration.setUnmanagedItems(unmanagedItems);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop keeps the front door out of the back stack once another screen covers
        // it.
        finish();
    }

    private void gatherLaunchProperties() {
        // Submitted to an executor so the key comparison and file checks do not block onCreate.
        AppExecutors.submit(new FrontDoorActivity$1(this));
    }

    /**
     * Read from App. onResume routes NORMAL and APP_ROOT_MISSING normally and treats the other
     * three states as blocking.
     */
    public enum LaunchState {
        NORMAL,
        APP_ROOT_MISSING,
        SERVICE_UNAVAILABLE,
        EXTERNAL_STORAGE_NOT_AVAILABLE,
        NO_STORAGE_PERMISSION
    }
}
