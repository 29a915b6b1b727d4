/*
 * Stateless singleton Runnable that calls SyncTask.lambda$execute$1 each time it runs; instance()
 * always returns the same object.
 */
package unnamed;

final class SyncRunnable implements Runnable {

  private static final SyncRunnable INSTANCE = new SyncRunnable();

  private SyncRunnable() {}

  public static Runnable instance() {
    return INSTANCE;
  }

  @Override
  public void run() {
    SyncTask.lambda$execute$1();
  }
}
