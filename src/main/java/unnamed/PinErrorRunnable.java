/*
 * Holds a failed PIN so that EntryNormalState can report it 100 ms after the check, through
 * retryPin.
 */
package unnamed;

final class PinErrorRunnable implements Runnable {
  private final EntryNormalState owner;
  private final String pin;

  private PinErrorRunnable(
      EntryNormalState owner, 
      String pin) {
    this.owner = owner;
    this.pin = pin;
  }

  public static Runnable create(EntryNormalState owner, String pin) {
    return new PinErrorRunnable(owner, pin);
  }

  @Override
  public void run() {
    owner.retryPin(pin);
  }
}
