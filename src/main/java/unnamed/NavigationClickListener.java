/*
 * A click listener that forwards toolbar navigation clicks to the activity's onNavigationClick,
 * which by default acts as the back button. setupToolbar installs it.
 */
package unnamed;

import android.view.View;

final class NavigationClickListener implements View.OnClickListener {
    private final ThemedActivity activity;

    private NavigationClickListener(final ThemedActivity activity) {
        this.activity = activity;
    }


    public static View.OnClickListener create(final ThemedActivity activity) {
        return new NavigationClickListener(activity);
    }


    @Override
    public void onClick(final View v) {
        activity.onNavigationClick(v);
    }
}
