package unnamed;

/**
 * Runs after the fingerprint reveal animation. Through resetToPinSetup it removes the overlay and
 * calls onUnlocked.
 */
final class ShowLockScreenRunnable implements Runnable {
    private final LockScreenActivity.LockScreenListener listener;

    private ShowLockScreenRunnable(final LockScreenActivity.LockScreenListener listener) {
        this.listener = listener;
    }


    public static Runnable create(final LockScreenActivity.LockScreenListener listener) {
        return new ShowLockScreenRunnable(listener);
    }


    @Override
    public void run() {
        listener.resetToPinSetup();
    }
}
