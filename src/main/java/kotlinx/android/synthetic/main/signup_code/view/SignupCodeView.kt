// View accessors for layout signup_code on a View receiver, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.signup_code.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.galtetor.app.R

val View.invitation_code: EditText
    get() = findViewById<EditText>(R.id.invitation_code)!!

val View.name: EditText
    get() = findViewById<EditText>(R.id.name)!!

val View.submit: Button
    get() = findViewById<Button>(R.id.submit)!!
