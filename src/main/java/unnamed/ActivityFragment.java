/*
 * A fragment base that answers the context-bridge calls by handing its host activity to
 * caller-supplied factories, so callers can build intents or values without holding a Context.
 * Activities it starts first clear the process-wide lock request. The next lock-screen activity
 * can then skip locking on resume if the screen stayed on.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.github.clans.fab.FloatingActionMenu;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.android.FragmentEvent;

import kotlin.jvm.functions.Function1;

public abstract class ActivityFragment extends BaseFragment implements RxServiceContextBridge {

    /**
     * Throws ClassCastException if the host activity is not a BaseActivity2 (a LockScreenActivity).
     */
    public BaseActivity2 getPrivateActivity() {
        return (BaseActivity2) getHostActivity();
    }

    /**
     * Clears the lock request before starting, so the started LockScreenActivity may skip its lock
     * on resume. The clear is ignored while a lock screen is showing.
     */
    public void startActivityWithLock(Intent i) {
        LockScreenActivity.clearLockRequest();
        super.startActivity(i);
    }

    public void onStopped() {
    }

    public void setFloatingActionMenu(FloatingActionMenu menu) {
    }

    @Override
    public void startActivity(final Function1<? super Context, ? extends Intent> factory) {
        // The host activity serves as the Context for the factory, and the built intent goes
        // through the lock-clearing start.
        Intent startIntent = factory.invoke(getHostActivity());
        startActivityWithLock(startIntent);
    }

    @Override
    public <T> T runWithContext(final Function1<? super Context, ? extends T> factory) {
        return factory.invoke(getHostActivity());
    }

    public void onReady() {
    }

    @Override
    public void startService(final Function1<? super Context, ? extends Intent> factory) {
        Intent startIntent = factory.invoke(getHostActivity());
        getHostActivity().startService(startIntent);
    }

    @Override
    public LifecycleProvider<FragmentEvent> observeLifecycle() {
        // Returns the fragment itself, which its base class makes a provider of fragment lifecycle
        // events.
        return this;
    }
}
