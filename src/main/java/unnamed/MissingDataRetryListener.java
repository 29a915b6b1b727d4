/*
 * Click listener for the missing-data screen. Each click calls the activity's
 * onContactSupportClick with the clicked view, and the private constructor leaves create as the
 * only way to build one.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.error.view.MissingDataActivity;

public final class MissingDataRetryListener implements View.OnClickListener {
    private final MissingDataActivity activity;

    private MissingDataRetryListener(MissingDataActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MissingDataActivity activity) {
        return new MissingDataRetryListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onContactSupportClick(view);
    }
}
