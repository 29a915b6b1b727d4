/*
 * Base activity that hides its content behind a full-screen lock overlay until the user enters an
 * accepted entry. Process-wide flags shared by all instances decide on each resume whether to
 * lock. The lock is skipped within the PIN-timeout grace period, or when the screen stayed on and
 * no lock was requested. Each handled resume then re-arms the request, so returning from outside
 * locks by default, while in-app navigation clears it through the Unlocked start methods and
 * finish. The overlay is a calculator, a secret door or a fingerprint container, and it runs a
 * camera capture used for photos on rejected entries. An accepted entry may switch between the
 * primary and fake data sets.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import kotlin.jvm.functions.Function1;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.base.utilities.Arguments;
import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;
import com.galtetor.app.lockscreen.view.PasswordResetActivity;
import com.galtetor.app.lockscreen.view.SecretDoorView;
import com.galtetor.app.main.NoStoragePermissionActivity;
import com.galtetor.app.main.view.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LockScreenActivity extends ThemedActivity implements ServiceContextBridge {
    /**
     * Starts true, so the first resume in a process locks. Every handled resume sets it true
     * again. Only navigation, finish or a configuration change clear it, and they cannot while an
     * overlay shows unless forced.
     */
    private static final AtomicBoolean lockRequested = new AtomicBoolean(true);
    private static final AtomicBoolean resumed = new AtomicBoolean(false);
    /**
     * True while an overlay is attached. It is also the monitor for every lock-state change, so
     * the static methods see the showing flag and the request change together.
     */
    private static final AtomicBoolean lockScreenShowing = new AtomicBoolean(false);
    /**
     * Milliseconds of the last accepted entry, or of leaving via the home key while unlocked. It
     * is shared by all instances, and isWithinGracePeriod measures 30 s from it.
     */
    protected static long lastUnlockTime = 0L;
    private View lockScreenView;
    private BaseLockScreenContainer lockScreenContainer;
    /**
     * Set once onResume gets past the permission check. onStop then only keeps the unlocked state
     * across a configuration change that followed a handled resume.
     */
    private boolean resumeHandled = false;

    private CameraCapture surfaceRenderer;

    private ActivityMonitor.Handle lifecycleListener;
    private FaceDownLockMonitor faceDownLockMonitor;
    private Arguments arguments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleListener = ActivityMonitor.attach(this);
        faceDownLockMonitor = new FaceDownLockMonitor(this);
        arguments = new Arguments(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without storage permission, the activity only opens the permission screen and skips the
        // lock decision, the request re-arm and the monitors.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            startActivity(NoStoragePermissionActivity.getStartIntent(this));
        } else {
            // Example: the user arrived through startActivityUnlocked with the screen on, so the
            // request is false and no overlay shows. Returning from the home screen finds the
            // request still true from the last resume, so the lock shows unless the 30 s grace
            // period applies.
            if (isWithinGracePeriod(App.getAccountManager(), App.getLockPreferences()) || (ScreenStateMonitor.hasStayedOn() && !lockRequested.get())) {
                showPinSetup();
                onUnlocked();
            } else {
                Logger.log("Locking because %s %s", (ScreenStateMonitor.hasStayedOn() ? "" : "screen was off"), lockRequested.get() ? "lock is set" : "");
                showLockScreen();
            }
            // Re-arms the request after deciding, so the next resume locks unless something clears
            // the request in between.
            lockRequested.set(true);
            resumed.set(true);
            lifecycleListener.onResumed();
            faceDownLockMonitor.start();
            resumeHandled = true;
        }

    }

    public void onUnlocked() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hands the capture a null task and drops the reference, as onStop, onEntryAccepted and
        // onBackPressed also do. A rejected entry after this starts no capture.
        if (surfaceRenderer != null) {
            surfaceRenderer.enqueueTask(null);
            surfaceRenderer = null;
        }
        resumed.set(false);
        lifecycleListener.onPaused();
        faceDownLockMonitor.stop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        arguments.putAllInto(outState);
    }

    @Override
    public void onStop() {
        // On a configuration change while unlocked, clears the request so the recreated activity's
        // resume does not lock again.
        if (isChangingConfigurations() && !lockScreenShowing.get() && resumeHandled) {
            lockRequested.set(false);
        }
        super.onStop();
        if (surfaceRenderer != null) {
            surfaceRenderer.enqueueTask(null);
            surfaceRenderer = null;
        }
    }

    @Override
    public void finish() {
        // Finishing counts as in-app navigation, so the activity underneath does not lock on
        // resume unless a lock screen is showing.
        clearLockRequest();
        super.finish();
    }

    @Override
    public void onUserLeaveHint() {
        // Leaving by the home key while unlocked stamps the time, so a return within 30 s can skip
        // the lock when the grace period applies.
        if (!lockScreenShowing.get()) {
            setLastUnlockTime(System.currentTimeMillis());
        }
    }

    public void showLockScreen() {
        // Holding the lockScreenShowing monitor keeps the overlay view, its container and the
        // showing flag consistent against the static request methods.
        synchronized (lockScreenShowing) {
            AppInstallPrefs.update(this);
            final FingerprintLockContainer lockScreenContainer;
            SecretDoorSettings secretDoorSettings = new SecretDoorSettings(this, App.getAccountManager());
            final LockSettings.LockMode lockType = App.getLockPreferences().getLockType();
            // With the secret door on, CALCULATOR uses the calculator view and any other door type
            // uses the secret door view. With it off, the fingerprint container is used. Each one
            // gets the shared listener.
            if (secretDoorSettings.isEnabled()) {
                switch (secretDoorSettings.getDoorType()) {
                    case CALCULATOR:
                        CalculatorView calculatorView = new CalculatorView(this, lockType);
                        calculatorView.setLockListener(lockScreenListener);
                        lockScreenContainer = calculatorView.getCalculator();
                        showContainer(calculatorView.getLayout(), lockScreenContainer);
                        break;
                    default:
                        SecretDoorView secretDoorView = new SecretDoorView(this, lockType);
                        secretDoorView.setListener(lockScreenListener);
                        lockScreenContainer = secretDoorView.getController();
                        showContainer(secretDoorView.getContentView(), lockScreenContainer);
                        break;
                }
            } else {
                lockScreenContainer = new FingerprintLockContainer(this, lockType);
                lockScreenContainer.setListener(lockScreenListener);
                showContainer(lockScreenContainer.getContentView(), lockScreenContainer);
            }
            // Set after showContainer, whose internal removal of the old overlay first resets the
            // flag to false.
            lockScreenShowing.set(true);

            lockScreenContainer.setSuccessCallback(PasswordResetRunnable.create(this));
            // The overlay layout must contain a SurfaceView with id surfaceView, since the capture
            // for break-in photos renders through it.
            surfaceRenderer = new CameraCapture(this, (SurfaceView) lockScreenContainer.getContentView().findViewById(R.id.surfaceView));
            surfaceRenderer.markPreviewReady();

            final SwitchboardConfig switchboard = App.getSwitchboardConfig();

            // The config fetch runs on the background scheduler, and LockScreenCallback then calls
            // initServices to configure analytics and the experiments from the cached config.
            switchboard.fetchConfig(this)
                    .subscribeOn(AppSchedulers.background())
                    .subscribe(LockScreenCallback.create(this, switchboard));
        }
    }

    void startPasswordReset() {
        startActivityUnlocked(PasswordResetActivity.createIntent(LockScreenActivity.this));
    }

    void initServices(SwitchboardConfig switchboard) {
        AnalyticsLogger.configure(App.getAnalytics(), switchboard.loadCachedConfig(this));

        PricingExperiment.instance.assign(switchboard, this);
        SharingBetaExperiment.INSTANCE.assign(switchboard, this);
    }

    /**
     * Replaces any current overlay with the given view, in a full-screen, non-focusable
     * application window anchored at the top-left corner.
     */
    public void showContainer(View view, BaseLockScreenContainer lockScreenContainer) {
        synchronized (lockScreenShowing) {
            final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            // remove any lock screen that is still attached
            showPinSetup();

            lockScreenView = view;
            lockScreenView.setId(R.id.lockScreen);
            this.lockScreenContainer = lockScreenContainer;
            // The check of isFinishing under the activity lock keeps the window from being added
            // to a finishing activity. A BadTokenException from a token that is already gone is
            // swallowed.
            synchronized (this) {
                if (!isFinishing()) {
                    try {
                        windowManager.addView(lockScreenView, layoutParams);
                    } catch (WindowManager.BadTokenException ignored) {
                        // the window is no longer valid; nothing to show on
                    }
                }
            }
        }
    }

    /**
     * Removes the current overlay window and marks no lock screen showing. With nothing attached,
     * the exception from removeView is swallowed and only the flag is reset.
     */
    public void showPinSetup() {
        synchronized (lockScreenShowing) {
            final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            try {
                if (lockScreenContainer != null) {
                    // Detaching the listener first keeps a late callback from the old container
                    // from reaching this activity.
                    lockScreenContainer.setListener(null);
                }
                windowManager.removeView(lockScreenView);
            } catch (Throwable e) {
                // we might get an exception with removeView if view was already removed/never added
            }
            lockScreenShowing.set(false);
        }
    }

    public <T> T getArgument(final String key) {
        // Delegates to the Arguments built in onCreate from the saved state, so it works only
        // after onCreate.
        return arguments.getRequiredArgument(key);
    }

    public <T> T getArgument(final String key, T defaultValue) {
        return arguments.getArgumentOrDefault(key, defaultValue);
    }

    /**
     * Clears the request, so the started activity's resume skips locking when the screen stayed
     * on.
     */
    public void startActivityUnlocked(Intent intent) {
        clearLockRequest();
        super.startActivity(intent);
    }

    public void startActivityForResultUnlocked(Intent intent, int requestCode) {
        clearLockRequest();
        super.startActivityForResult(intent, requestCode);
    }

    public static boolean isLockScreenShowing() {
        synchronized (lockScreenShowing) {
            return lockScreenShowing.get();
        }
    }

    public static void clearLockRequest() {
        clearLockRequest(false);
    }

    public static void clearLockRequest(boolean force) {
        synchronized (lockScreenShowing) {
            // While an overlay shows, a plain clear is ignored and only a forced one works, so the
            // lock request survives navigation started while locked.
            if (!lockScreenShowing.get() || force) {
                lockRequested.set(false);
            }
        }
    }

    public static void requestLock() {
        synchronized (lockScreenShowing) {
            // Has no effect while an overlay is showing.
            if (!lockScreenShowing.get()) {
                lockRequested.set(true);
            }
        }
    }

    public static boolean isWithinGracePeriod(AccountManager2 accountStatus, LockSettings lockPrefs) {
        // All three must hold: the account has PIN_TIMEOUT, the preference is on, and at most
        // 30000 ms have passed. Example: an unlock at t and a resume at t + 30000 is within the
        // period, but t + 30001 is not.
        return accountStatus.hasFeature(Feature.PIN_TIMEOUT) && lockPrefs.isPinTimeout() && (System.currentTimeMillis() - lastUnlockTime) <= 30000L;
    }

    public static void setLastUnlockTime(long lastUnlockTime) {
        LockScreenActivity.lastUnlockTime = lastUnlockTime;
    }

    /**
     * Returns the data set to switch to, or null for no switch. In the FAMILY_VAULT edition it
     * returns null. Otherwise the target is FAKE when the fake PIN is allowed, enabled and equal
     * to the entry, else PRIMARY, and null if that equals the current type.
     */
    private ManifestType resolveManifestType(String password) {
        ManifestType manifestType = null;
        if (AppFlavorHolder.getFlavor() != AppEdition.FAMILY_VAULT) {
            final AccountManager2 accountStatus = App.getAccountManager();
            final LockSettings lockPreferences = App.getLockPreferences();
            ManifestType oldManifestType = App.getManifestRepository().getCurrentType();
            ManifestType newManifestType = ManifestType.PRIMARY;
            if (accountStatus.hasFeature(Feature.FAKE_PIN) && lockPreferences.isFakePinEnabled() && password.equals(lockPreferences.getFakePassword())) {
                newManifestType = ManifestType.FAKE;
            }

            if (newManifestType != oldManifestType) {
                manifestType = newManifestType;
            }
        }

        return manifestType;
    }

    /**
     * Shared by every overlay that showLockScreen creates.
     */
    private BaseLockScreenContainer.Listener lockScreenListener = new LockScreenListener();

    class LockScreenListener implements BaseLockScreenContainer.Listener {
        /**
         * Stamps the unlock time, resets the screen-state tracking and releases the capture before
         * deciding how to dismiss the overlay.
         */
        @Override
        public void onEntryAccepted(final String passwordEntered) {
            App.clearPendingKeys();
            lastUnlockTime = System.currentTimeMillis();

            ScreenStateMonitor.reset();

            if (surfaceRenderer != null) {
                surfaceRenderer.enqueueTask(null);
                surfaceRenderer = null;
            }

            final ManifestType manifestType = resolveManifestType(passwordEntered);

            // Only the fingerprint container animates. With no data-set switch, its reveal
            // animation ends in resetToPinSetup. With a switch, the activity is replaced by a
            // fresh main screen. Other containers are removed at once.
            if (lockScreenContainer instanceof FingerprintLockContainer) {
                if (manifestType == null) {
                    ((FingerprintLockContainer) lockScreenContainer).animateReveal(ShowLockScreenRunnable.create(this));
                } else {
                    // The overlay is still showing here, so finish's plain clear is ignored. The
                    // forced clear that follows lets the new main screen open unlocked.
                    App.getManifestRepository().setCurrentType(manifestType);

                    Intent i = MainActivity.newIntent(LockScreenActivity.this);
                    finish();
                    clearLockRequest(true);
                    startActivityUnlocked(i);
                    // Zero animations make the data-set switch appear immediate.
                    overridePendingTransition(0, 0);
                }
            } else {
                showPinSetup();
                onUnlocked();
            }
        }

        /**
         * Called through ShowLockScreenRunnable once the reveal animation ends.
         */
        void resetToPinSetup() {
            showPinSetup();
            onUnlocked();
        }

        @Override
        public void onEntryRejected(String attempt) {
            // With break-in alerts switched on, each failed attempt starts a capture, and the
            // recorder logs the attempt once the photo path is ready.
            if (surfaceRenderer != null && new BreakinAlertPreferences(LockScreenActivity.this).isBreakinAlert()) {
                surfaceRenderer.startCapture();
                surfaceRenderer.requestOutputPath(new UnlockRecorder(attempt));
            }
        }

        /**
         * Back on the lock screen sends the user to the home screen and finishes, so the content
         * is never revealed. The plain clear is ignored while the overlay shows.
         */
        @Override
        public void onBackPressed() {
            if (surfaceRenderer != null) {
                surfaceRenderer.enqueueTask(null);
                surfaceRenderer = null;
            }

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            finish();
            clearLockRequest();
        }
    }

    /**
     * Builds the intent from this activity and starts it with the lock request cleared.
     */
    @Override
    public void startActivityUnlockedWith(final Function1<? super Context, ? extends Intent> factory) {
        Intent startIntent = factory.invoke(this);
        startActivityUnlocked(startIntent);
    }

    /**
     * Records one rejected entry. The start time is taken when the recorder is created at the
     * rejection, not when the photo path arrives.
     */
    static class UnlockRecorder implements CameraCapture.PathCallback {
        private final String attempt;
        private final long startTime = System.currentTimeMillis();

        UnlockRecorder(String attempt) {
            this.attempt = attempt;
        }

        @Override
        public void onPathReady(final String photoPath) {
            // The database write is handed to a background executor instead of running in the
            // capture callback.
            AppExecutors.submit(RecordUnlockRunnable.create(this, photoPath));
        }

        void recordUnlock(String photoPath) {
            final BreakinLogStore breakinLogStore = App.getBreakinLogStore();
            // Locked as the settings screen locks it, so closing here never cuts off its read.
            synchronized (breakinLogStore) {
            try {
                breakinLogStore.open();
                breakinLogStore.insert(startTime, attempt, 0L, 0L, photoPath);
            } finally {
                // Closed even when insert throws, while the lock is still held.
                breakinLogStore.close();
            }
            }
        }
    }
}
