/*
 * Stateless click listener held as one shared instance. Whichever button triggers it, it dismisses
 * the dialog; it serves the okay button of the warning image dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class InstallDialogDismissListener implements DialogInterface.OnClickListener {
    private static final InstallDialogDismissListener INSTANCE = new InstallDialogDismissListener();

    private InstallDialogDismissListener() { }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
