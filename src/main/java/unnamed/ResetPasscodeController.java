/*
 * Drives the two-step passcode reset screen. The constructor picks a backend based on whether a
 * verified account exists, showing either the account email or the locked state. startReset asks
 * the backend for a code on the io scheduler and handles success or failure on the main thread
 * through ResetStartAction and ResetFailureAction. submitResetCode confirms the entered code the
 * same way through ResetCompleteAction and ResetErrorAction. On success it stores an empty
 * password, opens password setup and finishes this activity.
 */
package unnamed;

import android.app.Activity;

import com.galtetor.app.App;
import com.galtetor.app.lockscreen.view.PasswordSetActivity;
import com.galtetor.core.account.api.ApiException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetPasscodeController {
    private final LockScreenCallbacks lockScreenView;
    private final AccountManager2 accountManager;
    private final Activity activity;
    private final LockSettings lockScreenSettings;
    private final AccessCodeResetBackend resetBackend;

    public ResetPasscodeController(Activity activity, LockScreenCallbacks lockScreenView) {
        this(activity, lockScreenView, App.getAccountManager(), App.getLockPreferences());
    }

    public ResetPasscodeController(Activity activity, LockScreenCallbacks lockScreenView, AccountManager2 accountManager, LockSettings lockScreenSettings) {
        this.lockScreenView = Checks.checkNotNull(lockScreenView, "view");
        this.accountManager = Checks.checkNotNull(accountManager, "account manager");
        this.lockScreenSettings = Checks.checkNotNull(lockScreenSettings, "lock screen settings");
        this.activity = Checks.checkNotNull(activity, "activity");
        // createBackend reads accountManager and lockScreenView, so it must run after both fields
        // are assigned.
        this.resetBackend = createBackend();

        // The no-account backend fails both steps, so the view is switched to its locked state
        // here.
        if (!resetBackend.isAccountBacked()) {
            lockScreenView.showLocked();
        }

        lockScreenView.setFingerprintEnabled(false);
    }

    public void onCodeInputChanged(CharSequence input) {
        // Only exactly four characters enable it; three or five characters disable it.
        lockScreenView.setFingerprintEnabled(input.length() == 4);
    }

    public void resetWithAccountEmail() {
        EmailAddress email = accountManager.getPrimaryEmail();
        startReset(email.getAddress());
    }

    public void startReset(String email) {
        lockScreenView.setKeyboardVisible(false);
        lockScreenView.showPinEntry();
        App.getAnalytics().track(AnalyticsEvents.pinReminderRequest);
        // The email is also bound into both result actions, so either outcome can show it in the
        // result view.
        resetBackend.requestResetCode(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResetStartAction.create(this, email), ResetFailureAction.create(this, email));
    }

    void onResetCodeAccepted(String email) {
        lockScreenView.showResult(email, false, -1);
        // Marks a reset as in progress. navigateToSetPassword and disableFakePin clear the flag
        // again.
        lockScreenSettings.setResettingPin(true);
    }

    void onResetFailed(String email, Throwable throwable) {
        int error;
        // IOException picks the network message, ApiException the account-code message, and
        // anything else the generic reset error.
        if (throwable instanceof IOException) {
            error = R.string.pin_requested_considerable_network_error_content;
        } else if (throwable instanceof ApiException) {
            error = R.string.error_account_code;
        } else {
            error = R.string.access_code_reset_code_error;
        }

        lockScreenView.showResult(email, true, error);
        // Restores the keyboard that startReset hid.
        lockScreenView.setKeyboardVisible(true);
    }

    public void submitResetCode(String code) {
        lockScreenView.setForgotVisible(false);
        lockScreenView.showFingerprint();
        resetBackend.confirmResetCode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResetCompleteAction.create(this), ResetErrorAction.create(this));
    }

    void navigateToSetPassword() {
        lockScreenView.setProgress(false, -1);
        // An empty password is stored and the resetting flag cleared before setup opens, and this
        // activity is then finished.
        lockScreenSettings.setPassword("");
        lockScreenSettings.setResettingPin(false);
        activity.startActivity(PasswordSetActivity.createIntent(activity, true));
        activity.finish();
    }

    void showResetError(Throwable throwable) {
        Logger.error(throwable, "error resetting access code");

        // The default message id stays for IOException, TimeoutException and transient
        // ApiExceptions whose status is neither 406 nor 400.
        int errorId = 2131296304;
        if (throwable instanceof ApiException) {
            ApiException e = (ApiException) throwable;
            // Statuses 406 and 400 get specific messages. Any other status gets the generic error
            // unless the exception is transient.
            switch (e.getStatusCode()) {
                case 406:
                    errorId = R.string.pin_requested_not_complete_content;
                    break;
                case 400:
                    errorId = R.string.error_account_code;
                    break;
                default:
                    if (!e.isTransient()) {
                        errorId = R.string.access_code_reset_code_error;
                    }
                    break;
            }
        } else if (!(throwable instanceof IOException) && !(throwable instanceof TimeoutException)) {
            errorId = R.string.access_code_reset_code_error;
        }

        lockScreenView.setProgress(true, errorId);
        // Shows the forgot option again, which submitResetCode hid.
        lockScreenView.setForgotVisible(true);
    }

    public void disableFakePin() {
        lockScreenSettings.setResettingPin(false);
    }

    private AccessCodeResetBackend createBackend() {
        if (accountManager.hasVerifiedAccount()) {
            // Side effect: for a verified account the view is shown the primary email before the
            // backend is returned.
            lockScreenView.showMessage(accountManager.getPrimaryEmail().getAddress());
            return new AccountResetBackend(accountManager);
        } else {
            return new NoAccountResetBackend();
        }
    }
}
