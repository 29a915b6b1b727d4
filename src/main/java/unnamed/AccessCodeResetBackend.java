package unnamed;

/**
 * Reset strategy, chosen by whether the user has a verified account.
 */
public interface AccessCodeResetBackend {
    Operation requestResetCode(String email);
    boolean isAccountBacked();
    Operation confirmResetCode(String code);
}
