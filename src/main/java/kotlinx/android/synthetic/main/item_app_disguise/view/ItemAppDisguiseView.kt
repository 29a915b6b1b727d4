// View accessors for layout item_app_disguise on a View receiver, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.item_app_disguise.view

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.galtetor.app.R

val View.icon: ImageView
    get() = findViewById<ImageView>(R.id.icon)!!

val View.name: TextView
    get() = findViewById<TextView>(R.id.name)!!

val View.radio: RadioButton
    get() = findViewById<RadioButton>(R.id.radio)!!
