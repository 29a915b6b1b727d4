// View accessor for the floating menu of layout activity_main_nested, as the Kotlin Android Extensions plugin generates it.
package kotlinx.android.synthetic.main.activity_main_nested

import android.app.Activity
import com.galtetor.app.R
import com.galtetor.app.base.widget.FloatingActionMenu

val Activity.fab: FloatingActionMenu
    get() = findViewById<FloatingActionMenu>(R.id.fab)!!
