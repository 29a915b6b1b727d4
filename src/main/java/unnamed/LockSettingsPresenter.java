package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.galtetor.app.App;
import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;

/**
 * Lock screen settings: the lock type (PIN or pattern) and changing the code on a create-PIN
 * overlay, hidden touches, fingerprint unlock, the PIN timeout (needs Feature.PIN_TIMEOUT) and the
 * face-down lock with its action (close the app, open another app or open a web address).
 */
public class LockSettingsPresenter {
    private final LockScreenActivity activity;
    private final LockScreenSettingsView view;
    private final LockSettings lockSettings;

    public LockSettingsPresenter(LockScreenActivity activity, LockScreenSettingsView view) {
        this(activity, view, App.getLockPreferences());
    }

    public LockSettingsPresenter(LockScreenActivity activity, LockScreenSettingsView view, LockSettings lockSettings) {
        this.activity = Preconditions.checkNotNull(activity);
        this.view = Preconditions.checkNotNull(view);
        this.lockSettings = Preconditions.checkNotNull(lockSettings);

        showSettings();
    }

    void showSettings() {
        showLockType(lockSettings.getLockType());
        view.setEnabled(lockSettings.isHideTouches());
        view.setFingerprintUnlockVisible(FingerprintHelper.isHardwarePresent());
        view.setTimerEnabled(lockSettings.isFingerPin());
        view.setLocked(lockSettings.isPinTimeout());
        view.setDelayEnabled(lockSettings.isFaceDownLock());
        showFaceDownLockAction();
    }

    private void showLockType(LockSettings.LockMode lockMode) {
        // The lock type row names the mode; the change row says "change PIN" or "change pattern".
        view.setTimeout(lockMode.string);
        view.setSelection(lockMode.changeString);
    }

    private void showFaceDownLockAction() {
        String action = lockSettings.getFaceDownLockAction();
        String label = FaceDownLockActions.getLabel(activity, action);
        // For an app or a web address the chosen target is named after the action.
        String target = lockSettings.getFaceDownLockIntentLabel();
        if (!FaceDownLockActions.CLOSE_APP.equals(action) && !StringUtils.isEmpty(target)) {
            label = label + ": " + target;
        }
        view.setFaceDownLockActionText(label);
    }

    public void showLockTypes() {
        view.showLockTypes(LockSettings.LockMode.values(), lockSettings.getLockType().ordinal());
    }

    /**
     * Picking the current type again changes nothing; another type is applied only after the user
     * confirms that a new code of that type must be set.
     */
    public void onLockModeSelected(LockSettings.LockMode lockMode) {
        view.dismissLockTypesDialog();
        if (lockMode != null && lockMode != lockSettings.getLockType()) {
            view.selectLockType(lockMode);
        }
    }

    /**
     * The new type is stored together with the new code, once it is entered and confirmed.
     */
    public void setLockMode(LockSettings.LockMode lockMode) {
        showCreatePin(lockMode);
    }

    public void changePin() {
        showCreatePin(lockSettings.getLockType());
    }

    void showCreatePin(final LockSettings.LockMode lockMode) {
        // The new code must not equal or share a prefix with the fake PIN, or entering one would
        // be read as the other.
        String fakePin = lockSettings.isFakePinEnabled() ? lockSettings.getFakePassword() : null;
        final CreatePinContainer container = new CreatePinContainer(activity, lockMode, new CodeSimilarityValidator(fakePin));
        container.setListener(new BaseLockScreenContainer.Listener() {
            @Override
            public void onEntryAccepted(String input) {
                lockSettings.setPassword(input);
                lockSettings.setLockType(lockMode);
                App.getAnalytics().track(AnalyticsEvents.createPin);
                showLockType(lockMode);
                view.showPinSetup();
            }

            @Override
            public void onEntryRejected(String input) {
                App.getAnalytics().track(AnalyticsEvents.createPinMismatch);
            }

            @Override
            public void onBackPressed() {
                // Back on the confirm step returns to the create step inside the container; back on
                // the create step closes the overlay and keeps the old code.
                if (container.currentState == container.createPinState) {
                    view.showPinSetup();
                }
            }
        });
        view.showContainer(container.getContentView(), container);
    }

    /**
     * Hidden touches: the keys and pattern lines give no visible feedback while the code is
     * entered.
     */
    public void toggleTouchId() {
        boolean enabled = !lockSettings.isHideTouches();
        lockSettings.setHideTouches(enabled);
        view.setEnabled(enabled);
    }

    /**
     * Fingerprint unlock on the lock screen.
     */
    public void pickTouchId() {
        boolean enabled = !lockSettings.isFingerPin();
        lockSettings.setFingerPin(enabled);
        view.setTimerEnabled(enabled);
    }

    public void pickTimeout() {
        UpgradeDialogs.runIfUnlocked(activity, Feature.PIN_TIMEOUT, new Runnable() {
            @Override
            public void run() {
                boolean enabled = !lockSettings.isPinTimeout();
                lockSettings.setPinTimeout(enabled);
                view.setLocked(enabled);
            }
        });
    }

    public void toggleAppLock() {
        boolean enabled = !lockSettings.isFaceDownLock();
        lockSettings.setFaceDownLock(enabled);
        view.setDelayEnabled(enabled);
    }

    public void pickLockAction() {
        view.showOptions(FaceDownLockActions.ALL, lockSettings.getFaceDownLockAction());
    }

    /**
     * Closing the app is stored at once; the other actions first ask for their target (an app or
     * a web address) and are stored with it.
     */
    public void selectFaceDownLockAction(String action) {
        view.refresh();
        if (FaceDownLockActions.OPEN_APP.equals(action)) {
            view.hideLoading();
        } else if (FaceDownLockActions.OPEN_URL.equals(action)) {
            view.showDialog();
        } else if (FaceDownLockActions.isValid(action)) {
            lockSettings.setFaceDownLockAction(action);
            showFaceDownLockAction();
        }
    }

    public void setFaceDownLockApp(PackageModel app) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(app.packageName);
        if (intent == null) {
            // The app can no longer be launched, so the stored action stays as it was.
            Logger.w("no launch intent for %s", app.packageName);
            return;
        }
        storeFaceDownLockTarget(FaceDownLockActions.OPEN_APP, intent, app.label);
    }

    public void setFaceDownLockUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        storeFaceDownLockTarget(FaceDownLockActions.OPEN_URL, intent, url);
    }

    private void storeFaceDownLockTarget(String action, Intent intent, String label) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lockSettings.setFaceDownLockIntent(intent.toUri(Intent.URI_INTENT_SCHEME));
        lockSettings.setFaceDownLockIntentLabel(label);
        lockSettings.setFaceDownLockAction(action);
        showFaceDownLockAction();
    }
}
