// View accessors for layout activity_create_vault, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.activity_create_vault

import android.app.Activity
import android.widget.TextView
import com.galtetor.app.R

val Activity.title_text: TextView
    get() = findViewById<TextView>(R.id.title_text)!!
