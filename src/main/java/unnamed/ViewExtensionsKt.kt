/*
 * Small View helpers: trimmed EditText text, the on-screen location as a new array, running code
 * once layout has happened, and reading a button's left compound drawable.
 */
@file:JvmName("ViewExtensionsKt")

package unnamed

import android.os.Build
import android.support.v4.view.ViewCompat
import android.view.View
import android.view.ViewTreeObserver
import android.graphics.drawable.Drawable
import android.widget.Button
import android.widget.EditText

val EditText.trimmedText: String
    get() {
        return text.toString().trim()
    }

fun View.getLocationOnScreen(): IntArray {
    // Filled as [x, y] in screen pixels.
    val res = IntArray(2)
    getLocationOnScreen(res)
    return res
}

/**
 * Runs at once if the view is laid out. Otherwise it runs on the next global layout pass, and the
 * listener removes itself first so the code runs only once. The deprecated removal method is used
 * below JELLY_BEAN.
 */
inline fun View.runWhenLaidOut(crossinline runnable: (() -> Unit)) {
    if (ViewCompat.isLaidOut(this)) {
        runnable()
    } else {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    @Suppress("DEPRECATION")
                    viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
                runnable()
            }
        })
    }
}



val Button.leftDrawable: Drawable? get() {
    val drawables = compoundDrawables
    // compoundDrawables is ordered left, top, right, bottom, so index 0 is the left drawable or
    // null.
    return drawables[0]
}
