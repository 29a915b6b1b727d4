/*
 * Runs an action once a view has been laid out, either at once or after the next global layout
 * pass.
 */
package unnamed

import android.os.Build
import android.support.v4.view.ViewCompat
import android.view.View
import android.view.ViewTreeObserver

object LayoutUtil {
    fun whenLaidOut(view: View, action: () -> Unit) {
        fun runWhenLaidOut(view: View, action: () -> Unit) {
            // Already laid out: runs synchronously, with no listener registered.
            if (ViewCompat.isLaidOut(view)) {
                action()
            } else {
                view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself before running the action, so the action
                        // runs only once. Older APIs only have the deprecated removal method.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        } else {
                            @Suppress("DEPRECATION")
                            view.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        }

                        action()
                    }
                })
            }
        }

        runWhenLaidOut(view, action)
    }
}
