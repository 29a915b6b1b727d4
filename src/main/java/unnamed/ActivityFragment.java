package unnamed;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityFragment extends BaseFragment implements RxServiceContextBridge {

    /**
     * Throws ClassCastException if the host activity is not a LockScreenActivity.
     */
    public LockScreenActivity getLockScreenActivity() {
        return (LockScreenActivity) getHostActivity();
    }

    public void startActivityWithLock(Intent i) {
        // Cleared first so the host does not lock on return. While a lock screen shows, this clear
        // has no effect.
        LockScreenActivity.clearLockRequest();
        super.startActivity(i);
    }

    public void onStopped() {
    }

    public void onEventReceived(FabMenu menu) {
    }

    @Override
    public void startActivityFromFragment(final Mapper<? super Context, ? extends Intent> factory) {
        Intent startIntent = factory.map(getHostActivity());
        startActivityWithLock(startIntent);
    }

    @Override
    public <T> T runWithContext(final Mapper<? super Context, ? extends T> factory) {
        T result = factory.map(getHostActivity());
        return result;
    }

    public void onReady() {
    }

    @Override
    public void startServiceWith(final Mapper<? super Context, ? extends Intent> factory) {
        Intent startIntent = factory.map(getHostActivity());
        // The service is started through the host activity, not the fragment.
        getHostActivity().startService(startIntent);
    }

    @Override
    public LifecycleSource<FragmentLifecycleEvent> observeLifecycle() {
        return this;
    }
}
