package unnamed;

import rx.functions.Action0;

/**
 * Runs once the switchboard config has been fetched: sets up the services that read it.
 */
public final class LockScreenCallback implements Action0 {
    private final LockScreenActivity activity;
    private final SwitchboardConfig switchboard;

    private LockScreenCallback(LockScreenActivity activity, SwitchboardConfig switchboard) {
        this.activity = activity;
        this.switchboard = switchboard;
    }

    public static LockScreenCallback create(LockScreenActivity activity, SwitchboardConfig switchboard) {
        return new LockScreenCallback(activity, switchboard);
    }

    @Override
    public void call() {
        activity.initServices(switchboard);
    }
}
