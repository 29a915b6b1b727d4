// View accessors for layout access_code_view_resend on a support Fragment receiver (looked up in the fragment's view), as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.access_code_view_resend

import android.support.v4.app.Fragment
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import com.galtetor.app.R

val Fragment.view_flipper: ViewFlipper
    get() = view!!.findViewById<ViewFlipper>(R.id.view_flipper)!!

val Fragment.icon: ImageView
    get() = view!!.findViewById<ImageView>(R.id.icon)!!

val Fragment.title: TextView
    get() = view!!.findViewById<TextView>(R.id.title)!!

val Fragment.description: TextView
    get() = view!!.findViewById<TextView>(R.id.description)!!

val Fragment.resend_link_container: FrameLayout
    get() = view!!.findViewById<FrameLayout>(R.id.resend_link_container)!!

val Fragment.resend_link: Button
    get() = view!!.findViewById<Button>(R.id.resend_link)!!

val Fragment.resend_link_progress_bar: ProgressBar
    get() = view!!.findViewById<ProgressBar>(R.id.resend_link_progress_bar)!!

val Fragment.enter_manually: Button
    get() = view!!.findViewById<Button>(R.id.enter_manually)!!
