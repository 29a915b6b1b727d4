/*
 * Dialog click listener that forwards every click, with its dialog and button index, to the given
 * fragment's onConfirmClick; it keeps a reference to the fragment for as long as the listener
 * exists.
 */
package unnamed;

import android.content.DialogInterface;

final class ForwardingClickListener implements DialogInterface.OnClickListener {
    private final ConfirmationDialogFragment fragment;

    private ForwardingClickListener(ConfirmationDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(ConfirmationDialogFragment fragment) {
        return new ForwardingClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onConfirmClick(dialog, which);
    }
}
