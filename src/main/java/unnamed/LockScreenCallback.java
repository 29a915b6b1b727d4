package unnamed;

/**
 * Task given to subscribe after the config fetch. It calls initServices with the SwitchboardConfig
 * it was created with.
 */
final class LockScreenCallback implements Task {
    private final LockScreenActivity activity;
    private final SwitchboardConfig session;

    private LockScreenCallback(final LockScreenActivity activity, final SwitchboardConfig session) {
        this.activity = activity;
        this.session = session;
    }


    public static Task create(final LockScreenActivity activity, final SwitchboardConfig session) {
        return new LockScreenCallback(activity, session);
    }


    @Override
    public void call() {
        activity.initServices(session);
    }
}
