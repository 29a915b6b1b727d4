// View accessors for layout access_code_view_resend on a View receiver, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.access_code_view_resend.view

import android.view.View
import android.widget.Button
import com.galtetor.app.R

val View.resend_link: Button
    get() = findViewById<Button>(R.id.resend_link)!!

val View.enter_manually: Button
    get() = findViewById<Button>(R.id.enter_manually)!!
