// View accessors for layout signin_signup_fragment on a support Fragment receiver (looked up in the fragment's view), as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.signin_signup_fragment

import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.galtetor.app.R

val Fragment.email: EditText
    get() = view!!.findViewById<EditText>(R.id.email)!!

val Fragment.username: EditText
    get() = view!!.findViewById<EditText>(R.id.username)!!

val Fragment.username_text_layout: TextInputLayout
    get() = view!!.findViewById<TextInputLayout>(R.id.username_text_layout)!!

val Fragment.email_text_layout: TextInputLayout
    get() = view!!.findViewById<TextInputLayout>(R.id.email_text_layout)!!

val Fragment.submit: Button
    get() = view!!.findViewById<Button>(R.id.submit)!!

val Fragment.title: TextView
    get() = view!!.findViewById<TextView>(R.id.title)!!

val Fragment.instructions: TextView
    get() = view!!.findViewById<TextView>(R.id.instructions)!!

val Fragment.pin: TextView
    get() = view!!.findViewById<TextView>(R.id.pin)!!

val Fragment.progress_bar: ProgressBar
    get() = view!!.findViewById<ProgressBar>(R.id.progress_bar)!!
