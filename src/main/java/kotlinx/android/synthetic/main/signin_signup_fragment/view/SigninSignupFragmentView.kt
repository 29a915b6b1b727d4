// View accessors for layout signin_signup_fragment on a View receiver, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.signin_signup_fragment.view

import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.galtetor.app.R

val View.email: EditText
    get() = findViewById<EditText>(R.id.email)!!

val View.username: EditText
    get() = findViewById<EditText>(R.id.username)!!

val View.username_text_layout: TextInputLayout
    get() = findViewById<TextInputLayout>(R.id.username_text_layout)!!

val View.submit: Button
    get() = findViewById<Button>(R.id.submit)!!
