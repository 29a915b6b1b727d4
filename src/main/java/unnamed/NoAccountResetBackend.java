/*
 * Backend used when there is no verified account. It reports itself as not account-backed, and
 * both reset steps fail at once with an IllegalStateException Completable.
 */
package unnamed;

public class NoAccountResetBackend implements AccessCodeResetBackend {
    @Override
    public boolean isAccountBacked() {
        return false;
    }

    @Override
    public rx.Completable requestResetCode(String email) {
        return rx.Completable.error(new IllegalStateException());
    }

    @Override
    public rx.Completable confirmResetCode(String code) {
        return rx.Completable.error(new IllegalStateException());
    }
}
