/*
 * Base type for hints. Subclasses give a name, applicability per location and a view. HintManager
 * reads the priority, getMinOpenCount, the preference key and isAlwaysShown to pick which hint to
 * show.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup

abstract class Hint {
    enum class HintLocation {
        PRIVATE,
        SHARED
    }

    interface HintActionListener {
        fun onActionSelected(hint: Hint)
    }

    abstract fun getName(): String
    open fun getPriority(): Int = 0
    fun getMinOpenCount(): Int = 5
    /**
     * Every hint that keeps this default shares one last-shown counter, so showing any of them
     * delays all the others.
     */
    open fun getPreferenceKey(): String = "album_hint_last_launch_open_count"
    open fun isAlwaysShown(): Boolean = false

    abstract fun isApplicable(context: Context, location: HintLocation): Boolean

    abstract fun createView(activity: LockScreenActivity, parent: ViewGroup, listener: HintActionListener?): View
}
