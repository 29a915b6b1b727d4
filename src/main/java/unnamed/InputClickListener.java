package unnamed;

import android.view.View;
import android.widget.EditText;

/**
 * Replaces the positive button's click handling. The dialog closes only when the callback returns
 * true.
 */
final class InputClickListener implements View.OnClickListener {
    private final BiFunction callback;
    private final EditText input;
    private final AlertDialog2 dialog;

    private InputClickListener(BiFunction callback, EditText input, AlertDialog2 dialog) {
        this.callback = callback;
        this.input = input;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(BiFunction callback, EditText input, AlertDialog2 dialog) {
        return new InputClickListener(callback, input, dialog);
    }

    @Override
    public void onClick(View v) {
        // The callback must return a non-null Boolean; a null result throws when it is unboxed.
        if ((Boolean) callback.apply(v, input.getText().toString())) {
            DialogHelper.dismissQuietly(dialog);
        }
    }
}
