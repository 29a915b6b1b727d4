// View accessors for layout fragment_album_list on a View receiver, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.fragment_album_list.view

import android.support.v7.widget.RecyclerView
import android.view.View
import com.galtetor.app.R

val View.recycler_view: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recycler_view)!!
