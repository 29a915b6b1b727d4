package unnamed;

import android.support.v4.app.FragmentActivity;

import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Base of the app's support fragments.
 */
public abstract class BaseFragment extends RxFragment {
    /**
     * The activity this fragment is attached to, or null while detached.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }
}
