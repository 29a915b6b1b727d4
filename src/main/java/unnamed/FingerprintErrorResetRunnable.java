/*
 * Scheduled by FingerprintErrorState and, when run, puts the container back into the normal
 * fingerprint state.
 */
package unnamed;

final class FingerprintErrorResetRunnable implements Runnable {
  private final FingerprintErrorState owner;
  private FingerprintErrorResetRunnable(FingerprintErrorState owner) {
    this.owner = owner;
  }

  public static Runnable create(FingerprintErrorState owner) {
    return new FingerprintErrorResetRunnable(owner);
  }

  @Override
  public void run() {
    owner.returnToNormal();
  }
}
