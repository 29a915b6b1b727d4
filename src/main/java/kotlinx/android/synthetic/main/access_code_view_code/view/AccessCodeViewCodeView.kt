// View accessors for layout access_code_view_code on a View receiver, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.access_code_view_code.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.galtetor.app.R

val View.access_code: EditText
    get() = findViewById<EditText>(R.id.access_code)!!

val View.submit: Button
    get() = findViewById<Button>(R.id.submit)!!

val View.resend_code: Button
    get() = findViewById<Button>(R.id.resend_code)!!
