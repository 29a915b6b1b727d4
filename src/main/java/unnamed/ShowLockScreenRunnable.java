package unnamed;

/**
 * Runs when the fingerprint container's reveal animation ends: removes the lock screen overlay
 * and reports the unlock.
 */
public final class ShowLockScreenRunnable implements Runnable {
    private final LockScreenActivity.LockScreenListener listener;

    private ShowLockScreenRunnable(LockScreenActivity.LockScreenListener listener) {
        this.listener = listener;
    }

    public static ShowLockScreenRunnable create(LockScreenActivity.LockScreenListener listener) {
        return new ShowLockScreenRunnable(listener);
    }

    @Override
    public void run() {
        listener.resetToPinSetup();
    }
}
