/*
 * Adapts TextWatcher to one lambda, which receives the full current text on every onTextChanged;
 * the before and after callbacks do nothing.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher

class SimpleTextWatcher(private val action: (CharSequence) -> Unit): TextWatcher {
    override fun afterTextChanged(p0: Editable?) { }
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

    override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
        action(p0)
    }
}
