package unnamed

import android.widget.TextView

/**
 * The view's text without leading and trailing whitespace, as entered names and codes are read.
 */
fun TextView.getTrimmedText(): String = text.toString().trim()
