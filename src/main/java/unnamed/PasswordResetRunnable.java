package unnamed;

/**
 * Used as the lock screen success callback. It starts password reset on the given activity.
 */
final class PasswordResetRunnable implements Runnable {
    private final LockScreenActivity activity;

    private PasswordResetRunnable(final LockScreenActivity activity) {
        this.activity = activity;
    }


    public static Runnable create(final LockScreenActivity activity) {
        return new PasswordResetRunnable(activity);
    }


    @Override
    public void run() {
        activity.startPasswordReset();
    }
}
