/*
 * Toolbar menu listener that hands each item click to the activity's onMenuItemClick and returns
 * its result, which tells the toolbar whether the click was handled.
 */
package unnamed;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galtetor.app.help.view.ContactSupportActivity;

public final class ContactSupportMenuListener implements Toolbar.OnMenuItemClickListener {
  private final ContactSupportActivity activity;

  private ContactSupportMenuListener(ContactSupportActivity activity) {
    this.activity = activity;
  }

  public static Toolbar.OnMenuItemClickListener create(ContactSupportActivity activity) {
    return new ContactSupportMenuListener(activity);
  }

  @Override public boolean onMenuItemClick(MenuItem item) {
    return activity.onMenuItemClick(item);
  }
}
