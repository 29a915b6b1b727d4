/*
 * Scheduled by EntryErrorState and, when run, sends the container back to PIN entry.
 */
package unnamed;

final class EntryErrorResetRunnable implements Runnable {
  private final EntryErrorState owner;
  private EntryErrorResetRunnable(EntryErrorState owner) {
    this.owner = owner;
  }

  public static Runnable create(EntryErrorState owner) {
    return new EntryErrorResetRunnable(owner);
  }

  @Override
  public void run() {
    owner.returnToEntry();
  }
}
