/*
 * Dialog click listener that passes each click, with the dialog and button id, to the activity's
 * onDismissDialog. The factory returns it typed only as DialogInterface.OnClickListener.
 */
package unnamed;

import android.content.DialogInterface;

import com.galtetor.app.help.view.ContactSupportActivity;

public final class ContactSupportDialogListener implements DialogInterface.OnClickListener {
  private final ContactSupportActivity activity;

  private ContactSupportDialogListener(ContactSupportActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(ContactSupportActivity activity) {
    return new ContactSupportDialogListener(activity);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    activity.onDismissDialog(dialog, which);
  }
}
