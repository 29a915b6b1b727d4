package unnamed;

import android.content.Context;

import com.galtetor.app.lockscreen.view.BaseLockScreenContainer.Factory;
import com.galtetor.app.lockscreen.view.BaseLockScreenContainer.Factory.Kind;

import unnamed.LockPreferences.LockType;

/**
 * Classifies typed input against the stored password and, when enabled, the fake PIN.
 */
public class PasscodeInputValidator implements Factory {
    private final AccountManager2 accountManager;
    private final LockPreferences lockScreenSettings;

    public PasscodeInputValidator(AccountManager2 accountManager, LockPreferences lockScreenSettings) {
        this.accountManager = Checks.checkNotNull(accountManager, "account manager");
        this.lockScreenSettings = Checks.checkNotNull(lockScreenSettings);
    }

    @Override
    public Kind create(Context context, LockType type, String code) {
        Kind kind;

        // Input under four characters is never TYPE_ONE: a pattern gets TYPE_ZERO, any other type
        // TYPE_TWO.
        if (code.length() < 4) {
            kind = type == LockType.PATTERN ? Kind.TYPE_ZERO : Kind.TYPE_TWO;
        } else {
            String password = lockScreenSettings.getPassword();
            String fakePin = null;

            // The fake PIN counts only when the account has the feature and the setting is on.
            if (accountManager.hasFeature(Feature.FAKE_PIN) && lockScreenSettings.isFakePinEnabled()) {
                fakePin = lockScreenSettings.getFakePassword();
            }

            // With no stored password nothing is accepted.
            if (password == null) {
                kind = Kind.TYPE_ZERO;
            } else {
                boolean realPasswordMatches = password.startsWith(code);
                boolean fakePinMatches =   false;
                if (fakePin != null) {
                    fakePinMatches = fakePin.startsWith(code);
                }

                // An exact match on either code gives TYPE_ONE; a prefix of either gives TYPE_TWO,
                // so stored "123456" with input "1234" gives TYPE_TWO.
                if (code.equals(lockScreenSettings.getPassword())) {
                    kind = Kind.TYPE_ONE;
                } else if (code.equals(fakePin)) {
                    kind = Kind.TYPE_ONE;
                } else if (realPasswordMatches || fakePinMatches) {
                    kind = Kind.TYPE_TWO;
                } else {
                    kind = Kind.TYPE_ZERO;
                }
            }
        }

        return kind;
    }
}
