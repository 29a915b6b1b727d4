// View accessors for layout activity_create_vault, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.activity_create_vault

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.galtetor.app.R

val Activity.subtitle: TextView
    get() = findViewById<TextView>(R.id.subtitle)!!

val Activity.entry: EditText
    get() = findViewById<EditText>(R.id.entry)!!

val Activity.button: Button
    get() = findViewById<Button>(R.id.button)!!

val Activity.close: ImageButton
    get() = findViewById<ImageButton>(R.id.close)!!
