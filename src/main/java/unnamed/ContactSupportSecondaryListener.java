/*
 * Dialog click listener that routes each click, with the dialog and button id, to the activity's
 * onUpdateConfirmed. The create method returns it as a plain DialogInterface.OnClickListener.
 */
package unnamed;

import android.content.DialogInterface;

import com.galtetor.app.help.view.ContactSupportActivity;

public final class ContactSupportSecondaryListener implements DialogInterface.OnClickListener {
  private final ContactSupportActivity activity;

  private ContactSupportSecondaryListener(ContactSupportActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(ContactSupportActivity activity) {
    return new ContactSupportSecondaryListener(activity);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    activity.onUpdateConfirmed(dialog, which);
  }
}
