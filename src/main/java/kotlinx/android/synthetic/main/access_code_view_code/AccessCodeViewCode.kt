// View accessors for layout access_code_view_code on a support Fragment receiver (looked up in the fragment's view), as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.access_code_view_code

import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import com.galtetor.app.R

val Fragment.access_code: EditText
    get() = view!!.findViewById<EditText>(R.id.access_code)!!

val Fragment.access_code_text_layout: TextInputLayout
    get() = view!!.findViewById<TextInputLayout>(R.id.access_code_text_layout)!!

val Fragment.progress_bar_submit: ProgressBar
    get() = view!!.findViewById<ProgressBar>(R.id.progress_bar_submit)!!

val Fragment.progress_bar_resend: ProgressBar
    get() = view!!.findViewById<ProgressBar>(R.id.progress_bar_resend)!!

val Fragment.submit: Button
    get() = view!!.findViewById<Button>(R.id.submit)!!

val Fragment.resend_code: Button
    get() = view!!.findViewById<Button>(R.id.resend_code)!!
