// View accessors for layout activity_album_picker, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.activity_album_picker

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.galtetor.app.R

val Activity.upper_container: LinearLayout
    get() = findViewById<LinearLayout>(R.id.upper_container)!!

val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)!!

val Activity.feature_button: FrameLayout
    get() = findViewById<FrameLayout>(R.id.feature_button)!!

val Activity.feature_switch: SwitchCompat
    get() = findViewById<SwitchCompat>(R.id.feature_switch)!!

val Activity.recycler_view: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recycler_view)!!
