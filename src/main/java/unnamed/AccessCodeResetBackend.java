/*
 * Contract for the two asynchronous steps of a passcode reset, requesting a code and confirming
 * it, each returned as a Completable.
 */
package unnamed;

public interface AccessCodeResetBackend {
    rx.Completable requestResetCode(String email);
    boolean isAccountBacked();
    rx.Completable confirmResetCode(String code);
}
