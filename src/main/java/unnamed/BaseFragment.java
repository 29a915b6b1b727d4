package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's support fragments.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The activity this fragment is attached to, or null while detached.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }
}
