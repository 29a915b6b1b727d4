// View accessors for layout ad_tester, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.ad_tester

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.galtetor.app.R

val Activity.recycler_view: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recycler_view)!!
