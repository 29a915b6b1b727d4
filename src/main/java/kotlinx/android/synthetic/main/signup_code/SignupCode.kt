// View accessors for layout signup_code on a support Fragment receiver (looked up in the fragment's view), as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.signup_code

import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import com.galtetor.app.R

val Fragment.invitation_code: EditText
    get() = view!!.findViewById<EditText>(R.id.invitation_code)!!

val Fragment.invitation_code_text_layout: TextInputLayout
    get() = view!!.findViewById<TextInputLayout>(R.id.invitation_code_text_layout)!!

val Fragment.name: EditText
    get() = view!!.findViewById<EditText>(R.id.name)!!

val Fragment.progress_bar: ProgressBar
    get() = view!!.findViewById<ProgressBar>(R.id.progress_bar)!!

val Fragment.submit: Button
    get() = view!!.findViewById<Button>(R.id.submit)!!
