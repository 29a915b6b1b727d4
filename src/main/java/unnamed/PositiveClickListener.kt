/*
 * On a positive-button press, reads the current text of the builder's input field and hands the
 * text, the field and the dialog to the stored lambda.
 */
package unnamed

import android.content.DialogInterface
import android.widget.EditText

internal class PositiveClickListener(private val builder: TextInputDialogBuilder,
                                     private val textRes: Int,
                                     private val listener: (String, EditText, DialogInterface) -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val text = builder.input.text.toString()
        listener(text, builder.input, di)
    }
}
