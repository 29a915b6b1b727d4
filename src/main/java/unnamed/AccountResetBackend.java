/*
 * Reset backend for users with an account. Both steps are delegated to the account manager and its
 * Completable is returned unchanged.
 */
package unnamed;

public class AccountResetBackend implements AccessCodeResetBackend {
    private final AccountManager2 accountManager;

    public AccountResetBackend(AccountManager2 accountManager) {
        this.accountManager = Checks.checkNotNull(accountManager, "account manager");
    }

    @Override
    public boolean isAccountBacked() {
        // ResetPasscodeController shows its locked state only when this returns false.
        return true;
    }

    @Override
    public rx.Completable requestResetCode(String email) {
        return accountManager.requestAccessCode2(900);
    }

    @Override
    public rx.Completable confirmResetCode(String code) {
        return accountManager.authenticateWithCode(code);
    }
}
