/*
 * Stateless click listener held as one shared instance. A click on any button dismisses the
 * dialog; it serves the Done button of the screenshot warning.
 */
package unnamed;

import android.content.DialogInterface;

final class OkDismissClickListener implements DialogInterface.OnClickListener {
    private static final OkDismissClickListener INSTANCE = new OkDismissClickListener();

    private OkDismissClickListener() { }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
