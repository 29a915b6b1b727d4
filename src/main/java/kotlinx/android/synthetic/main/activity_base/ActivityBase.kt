// View accessors for layout activity_base, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.activity_base

import android.app.Activity
import android.widget.FrameLayout
import com.galtetor.app.R

val Activity.container: FrameLayout
    get() = findViewById<FrameLayout>(R.id.container)!!
