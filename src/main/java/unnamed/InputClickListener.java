/*
 * Positive-button handler for the input dialog. It passes the clicked view and the EditText's
 * current text to the callback, and dismisses the dialog only when the callback returns true.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import rx.functions.Func2;
import android.view.View;
import android.widget.EditText;

final class InputClickListener implements View.OnClickListener {
    private final Func2 callback;
    private final EditText input;
    private final AlertDialog dialog;

    private InputClickListener(Func2 callback, EditText input, AlertDialog dialog) {
        this.callback = callback;
        this.input = input;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Func2 callback, EditText input, AlertDialog dialog) {
        return new InputClickListener(callback, input, dialog);
    }

    @Override
    public void onClick(View v) {
        // The raw Func2 result is cast to Boolean and unboxed, so the callback must not return
        // null; false leaves the dialog open.
        if ((Boolean) callback.call(v, input.getText().toString())) {
            DialogHelper.dismissQuietly(dialog);
        }
    }
}
