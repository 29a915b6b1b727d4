/*
 * Counts activities that are started and not stopped, through the registered lifecycle callbacks;
 * register attaches those callbacks to the application once.
 */
package unnamed

import android.app.Application

object ForegroundTracker {

    private var registered = false
    internal var changingConfig = false
    internal var startedCount = 0
    private val callbacks = LifecycleCallbacks()

    @JvmStatic
    val isInForeground: Boolean
        get() = startedCount > 0

    fun register(app: Application) {
        if (!registered) {
            app.registerActivityLifecycleCallbacks(callbacks)
            registered = true
        }
    }
}
