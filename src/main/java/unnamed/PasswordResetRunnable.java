package unnamed;

/**
 * Success callback of the lock screen container: starts the password reset flow from the
 * activity that shows the lock screen.
 */
public final class PasswordResetRunnable implements Runnable {
    private final LockScreenActivity activity;

    private PasswordResetRunnable(LockScreenActivity activity) {
        this.activity = activity;
    }

    public static PasswordResetRunnable create(LockScreenActivity activity) {
        return new PasswordResetRunnable(activity);
    }

    @Override
    public void run() {
        activity.startPasswordReset();
    }
}
