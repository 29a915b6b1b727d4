/*
 * Stateless click listener held as one shared instance. Any click just dismisses the dialog; it
 * serves the Cancel button of the space confirm dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class SpaceDialogDismissListener implements DialogInterface.OnClickListener {
    private static final SpaceDialogDismissListener INSTANCE = new SpaceDialogDismissListener();

    private SpaceDialogDismissListener() { }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
