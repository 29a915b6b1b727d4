/*
 * Stateless click listener held as one shared instance. Any button click dismisses the dialog; it
 * serves the OK button of the space-needed dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private static final DismissClickListener INSTANCE = new DismissClickListener();

    private DismissClickListener() { }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
