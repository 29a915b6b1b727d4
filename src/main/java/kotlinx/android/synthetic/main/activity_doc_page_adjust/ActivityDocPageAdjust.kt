// View accessors for layout activity_doc_page_adjust, as the Kotlin Android Extensions plugin generates them.

package kotlinx.android.synthetic.main.activity_doc_page_adjust

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.widget.ProgressBar
import com.galtetor.app.R
import com.galtetor.app.docs.DocPageAdjustView

val Activity.image: DocPageAdjustView
    get() = findViewById<DocPageAdjustView>(R.id.image)!!

val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)!!

val Activity.progress_bar: ProgressBar
    get() = findViewById<ProgressBar>(R.id.progress_bar)!!
