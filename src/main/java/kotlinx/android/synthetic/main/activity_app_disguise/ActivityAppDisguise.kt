// View accessors for layout activity_app_disguise, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.activity_app_disguise

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.galtetor.app.R

val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)!!

val Activity.recycler_view: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recycler_view)!!
