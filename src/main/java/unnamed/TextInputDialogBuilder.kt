/*
 * Builds an alert dialog whose body is one inflated text field; setPositiveButton wraps a
 * three-argument lambda so the click receives the field's text, and create places the field with
 * 15 dp padding and asks for the soft keyboard to show.
 */
package unnamed

import android.support.v7.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText

class TextInputDialogBuilder(context: Context) : AlertDialog.Builder(context) {
    internal val input: EditText = LayoutInflater.from(context).inflate(R.layout.view_edittext, null) as EditText

    fun setPositiveButton(textRes: Int, listener: (String, EditText, DialogInterface) -> Unit): TextInputDialogBuilder{
        super.setPositiveButton(textRes, PositiveClickListener(this, textRes, listener))
        return this
    }

    fun setPasswordInput(): TextInputDialogBuilder {
        // Replaces the whole input type, so flags set in the layout are dropped.
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        return this
    }

    override fun create(): AlertDialog {
        val dialog = super.create()
        val padding = dialog.context.dipToPx(15f).toInt()
        dialog.setView(input, padding, padding, padding, padding)
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }
}
