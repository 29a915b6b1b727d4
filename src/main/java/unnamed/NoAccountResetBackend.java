package unnamed;

/**
 * Used without a verified account; every reset request and confirmation fails with
 * IllegalStateException.
 */
public class NoAccountResetBackend implements AccessCodeResetBackend {
    @Override
    public boolean isAccountBacked() {
        return false;
    }

    @Override
    public Operation requestResetCode(String email) {
        return Operation.error(new IllegalStateException());
    }

    @Override
    public Operation confirmResetCode(String code) {
        return Operation.error(new IllegalStateException());
    }
}
