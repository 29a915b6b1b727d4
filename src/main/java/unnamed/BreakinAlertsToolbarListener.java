/*
 * Toolbar menu listener that forwards each menu item to the break-in alerts activity's
 * handleMenuItemClick.
 */
package unnamed;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galtetor.app.settings.view.BreakinAlertsSettingsActivity;

public final class BreakinAlertsToolbarListener implements Toolbar.OnMenuItemClickListener {
  private final BreakinAlertsSettingsActivity activity;

  private BreakinAlertsToolbarListener(BreakinAlertsSettingsActivity activity) {
    this.activity = activity;
  }

  public static Toolbar.OnMenuItemClickListener create(BreakinAlertsSettingsActivity activity) {
    return new BreakinAlertsToolbarListener(activity);
  }

  /**
   * The boolean comes straight from the activity; true tells the toolbar the item was consumed.
   */
  @Override public boolean onMenuItemClick(MenuItem item) {
    return activity.handleMenuItemClick(item);
  }
}
