// View accessors for layout view_grid_album on a View receiver, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.view_grid_album.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galtetor.app.R

val View.container: FrameLayout
    get() = findViewById<FrameLayout>(R.id.container)!!

val View.thumbnail: ImageView
    get() = findViewById<ImageView>(R.id.thumbnail)!!

val View.album_name: TextView
    get() = findViewById<TextView>(R.id.album_name)!!

val View.overflow: ImageView
    get() = findViewById<ImageView>(R.id.overflow)!!
