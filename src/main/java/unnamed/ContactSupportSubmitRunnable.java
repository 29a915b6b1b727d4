/*
 * Runnable that calls the activity's submitFeedback each time it runs, so submission can be posted
 * or scheduled like any Runnable.
 */
package unnamed;

import com.galtetor.app.help.view.ContactSupportActivity;

public final class ContactSupportSubmitRunnable implements Runnable {
  private final ContactSupportActivity activity;

  private ContactSupportSubmitRunnable(ContactSupportActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ContactSupportActivity activity) {
    return new ContactSupportSubmitRunnable(activity);
  }

  @Override public void run() {
    activity.submitFeedback();
  }
}
