/*
 * Scheduled by InvalidInputState for 5000 ms after entry. When run, it cancels and resets that
 * state, then returns to PIN creation.
 */
package unnamed;

final class InvalidInputResetRunnable implements Runnable {
  private final InvalidInputState owner;
  private InvalidInputResetRunnable(InvalidInputState owner) {
    this.owner = owner;
  }

  public static Runnable create(InvalidInputState owner) {
    return new InvalidInputResetRunnable(owner);
  }

  @Override
  public void run() {
    owner.resetAndReturn();
  }
}
