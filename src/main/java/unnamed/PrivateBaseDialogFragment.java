package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Dialog fragment that must be attached to a {@link LockScreenActivity}
 * and starts its intents through that host activity.
 */
public abstract class PrivateBaseDialogFragment extends ArgumentsBaseFragment {

    public LockScreenActivity getPrivateActivity() {
        return (LockScreenActivity) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host is checked before super.onAttach, so a wrong host is rejected before attaching.
        Preconditions.checkState(activity instanceof LockScreenActivity, "PrivateBaseDialogFragment needs to be attached to PrivateActivity");
        super.onAttach(activity);
    }

    protected void startIntent(Intent intent) {
        // Intents go through the host's startActivityUnlocked instead of startActivity.
        getPrivateActivity().startActivityUnlocked(intent);
    }
}
