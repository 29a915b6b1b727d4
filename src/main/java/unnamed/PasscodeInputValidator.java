/*
 * Checks unlock input against the stored password and, when the account feature and the setting
 * are both on, against the fake PIN. It returns VALID on an exact match with either code and
 * IGNORED while the input is still a prefix of one, so entry can continue. Every other case
 * returns INVALID.
 */
package unnamed;

import android.content.Context;

import com.galtetor.app.lockscreen.view.BaseLockScreenContainer.Factory;
import com.galtetor.app.lockscreen.view.BaseLockScreenContainer.Factory.Kind;

import unnamed.LockSettings.LockMode;

public class PasscodeInputValidator implements Factory {
    private final AccountManager2 accountManager;
    private final LockSettings lockScreenSettings;

    public PasscodeInputValidator(AccountManager2 accountManager, LockSettings lockScreenSettings) {
        this.accountManager = Checks.checkNotNull(accountManager, "account manager");
        this.lockScreenSettings = Checks.checkNotNull(lockScreenSettings);
    }

    @Override
    public Kind create(Context context, LockMode type, String code) {
        Kind kind;

        // Input under four characters is never VALID: a pattern gets INVALID, any other type
        // IGNORED.
        if (code.length() < 4) {
            kind = type == LockMode.PATTERN ? Kind.INVALID : Kind.IGNORED;
        } else {
            String password = lockScreenSettings.getPassword();
            String fakePin = null;

            // The fake PIN is considered only when both the feature and the setting are on.
            // Otherwise fakePin stays null and never matches.
            if (accountManager.hasFeature(Feature.FAKE_PIN) && lockScreenSettings.isFakePinEnabled()) {
                fakePin = lockScreenSettings.getFakePassword();
            }

            if (password == null) {
                // With no stored password, any input of four or more characters is INVALID, even
                // one that equals the fake PIN.
                kind = Kind.INVALID;
            } else {
                boolean realPasswordMatches = password.startsWith(code);
                boolean fakePinMatches =   false;
                if (fakePin != null) {
                    fakePinMatches = fakePin.startsWith(code);
                }

                // An exact match on either code gives VALID; a prefix of either gives IGNORED,
                // so stored "123456" with input "1234" gives IGNORED.
                if (code.equals(lockScreenSettings.getPassword())) {
                    kind = Kind.VALID;
                } else if (code.equals(fakePin)) {
                    kind = Kind.VALID;
                } else if (realPasswordMatches || fakePinMatches) {
                    kind = Kind.IGNORED;
                } else {
                    kind = Kind.INVALID;
                }
            }
        }

        return kind;
    }
}
