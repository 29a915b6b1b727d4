/*
 * Click listener held by the missing-data screen. Each click passes the clicked view to the
 * activity's onRetryClick, and instances come only from create.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.error.view.MissingDataActivity;

public final class MissingDataReportListener implements View.OnClickListener {
    private final MissingDataActivity activity;

    private MissingDataReportListener(MissingDataActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MissingDataActivity activity) {
        return new MissingDataReportListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onRetryClick(view);
    }
}
