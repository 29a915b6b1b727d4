/*
 * Upgrade prompt dialog that stores the caller's source string under "FROM". The negative button
 * only tracks an analytics event. The positive button goes through ForwardingClickListener to
 * onConfirmClick, which tracks a confirmation and starts the upsell intent through the host
 * activity.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galtetor.app.App;

public class ConfirmationDialogFragment extends PrivateBaseDialogFragment {
    public static ConfirmationDialogFragment newInstance(String from) {
        Bundle arguments = new Bundle();
        arguments.putString("FROM", from);

        ConfirmationDialogFragment instance = new ConfirmationDialogFragment();
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.upgrade_now_question);
        builder.setNegativeButton(R.string.later, LoggingClickListener.getInstance());
        builder.setPositiveButton(R.string.upgrade, ForwardingClickListener.create(this));

        return builder.create();
    }

    void onConfirmClick(DialogInterface dialog, int which) {
        App.getAnalytics().track(AnalyticsEvents.upgradeRequiredYes);
        // "FROM" is read back through arguments, which onCreate built from setArguments or saved
        // state; getPrivateActivity casts the host to LockScreenActivity.
        startIntent(UpsellIntents.hardUpsellIntent(getPrivateActivity(), arguments.<String>getRequiredArgument("FROM")));
    }
}
