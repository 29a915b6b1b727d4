package unnamed;

import com.galtetor.app.App;
import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;
import com.galtetor.app.main.view.MainActivity;

/**
 * Fake PIN settings: turns the second (fake) vault's PIN on and off, lets the user enter a new fake
 * PIN on a create-PIN overlay, and opens the fake vault. Every action needs Feature.FAKE_PIN.
 */
public class FakePinPresenter {
    private final LockScreenActivity activity;
    private final LockScreenView2 view;
    private final LockSettings lockSettings;

    public FakePinPresenter(LockScreenActivity activity, LockScreenView2 view) {
        this(activity, view, App.getLockPreferences());
    }

    public FakePinPresenter(LockScreenActivity activity, LockScreenView2 view, LockSettings lockSettings) {
        this.activity = Preconditions.checkNotNull(activity);
        this.view = Preconditions.checkNotNull(view);
        this.lockSettings = Preconditions.checkNotNull(lockSettings);

        view.setChecked(lockSettings.isFakePinEnabled());
        view.showLockType(lockSettings.getLockType());
    }

    /**
     * Turning on without a stored fake PIN asks for one first; the feature is switched on once it
     * is confirmed.
     */
    public void toggleFakePin() {
        UpgradeDialogs.runIfUnlocked(activity, Feature.FAKE_PIN, new Runnable() {
            @Override
            public void run() {
                if (lockSettings.isFakePinEnabled()) {
                    lockSettings.setFakePinEnabled(false);
                    view.setChecked(false);
                } else if (StringUtils.isEmpty(lockSettings.getFakePassword())) {
                    showCreatePin();
                } else {
                    lockSettings.setFakePinEnabled(true);
                    view.setChecked(true);
                }
            }
        });
    }

    public void showLockScreen() {
        UpgradeDialogs.runIfUnlocked(activity, Feature.FAKE_PIN, new Runnable() {
            @Override
            public void run() {
                showCreatePin();
            }
        });
    }

    /**
     * Switches to the fake vault and restarts the main screen on it.
     */
    public void openMain() {
        UpgradeDialogs.runIfUnlocked(activity, Feature.FAKE_PIN, new Runnable() {
            @Override
            public void run() {
                App.getManifestRepository().setCurrentType(ManifestType.FAKE);
                activity.startActivityUnlocked(MainActivity.restartAppIntent(activity));
                activity.finish();
            }
        });
    }

    void showCreatePin() {
        // The fake PIN must not equal or share a prefix with the real one, or one entry would be
        // read as the other.
        final CreatePinContainer container = new CreatePinContainer(activity, lockSettings.getLockType(),
                new CodeSimilarityValidator(lockSettings.getPassword()));
        container.setListener(new BaseLockScreenContainer.Listener() {
            @Override
            public void onEntryAccepted(String input) {
                lockSettings.setFakePassword(input);
                lockSettings.setFakePinEnabled(true);
                view.setChecked(true);
                view.showPinSetup();
            }

            @Override
            public void onEntryRejected(String input) {
            }

            @Override
            public void onBackPressed() {
                // Back on the confirm step returns to the create step inside the container.
                if (container.currentState == container.createPinState) {
                    view.showPinSetup();
                }
            }
        });
        view.showContainer(container.getContentView(), container);
    }
}
