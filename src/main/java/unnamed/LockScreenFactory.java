package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.brivelor.safe.FrontDoorActivity;
import com.galtetor.app.App;
import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;
import com.galtetor.app.main.view.MainActivity;

/**
 * Builds the create-PIN container for PasswordSetActivity. The container asks for the kind of code
 * the lock settings hold (PIN or pattern); once the code is entered and confirmed it is stored in
 * LockSettings as the new password and the activity moves on.
 */
public class LockScreenFactory {
    private final Activity activity;
    private final LockSettings lockSettings;
    private final boolean isChangingPin;

    public LockScreenFactory(Activity activity, LockSettings lockSettings, boolean isChangingPin) {
        this.activity = activity;
        this.lockSettings = lockSettings;
        this.isChangingPin = isChangingPin;
    }

    public CreatePinContainer create() {
        LockSettings.LockMode lockType = lockSettings.getLockType();
        // The new code must not equal or share a prefix with the fake PIN, or entering one would
        // be read as the other by PasscodeInputValidator.
        String fakePin = lockSettings.isFakePinEnabled() ? lockSettings.getFakePassword() : null;
        CreatePinContainer container = new CreatePinContainer(activity, lockType, new CodeSimilarityValidator(fakePin));
        container.setListener(new CreatePinListener(container, lockType));
        return container;
    }

    private class CreatePinListener implements BaseLockScreenContainer.Listener {
        private final CreatePinContainer container;
        private final LockSettings.LockMode lockType;

        CreatePinListener(CreatePinContainer container, LockSettings.LockMode lockType) {
            this.container = container;
            this.lockType = lockType;
        }

        @Override
        public void onEntryAccepted(String input) {
            lockSettings.setPassword(input);
            lockSettings.setLockType(lockType);
            App.getAnalytics().track(AnalyticsEvents.createPin);

            // After a reset the front door is skipped and the vault opens directly; a first PIN
            // goes back through the front door, which now finds a password and routes on.
            Intent intent = isChangingPin ? MainActivity.newIntent(activity) : FrontDoorActivity.createIntent(activity);
            activity.startActivity(intent);
            activity.finish();
        }

        @Override
        public void onEntryRejected(String input) {
            App.getAnalytics().track(AnalyticsEvents.createPinMismatch);
        }

        @Override
        public void onBackPressed() {
            // The confirm step handles back itself by returning to the create step; back on the
            // create step leaves the screen.
            if (container.currentState == container.createPinState) {
                activity.finish();
            }
        }
    }
}
