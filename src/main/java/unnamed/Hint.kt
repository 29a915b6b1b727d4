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

    /**
     * Used as the analytics name and as the key for this hint's shown count.
     */
    abstract val name: String
    /**
     * HintManager prefers the higher value.
     */
    open val priority: Int
        get() = 0
    val minOpenCount: Int
        get() = 5
    /**
     * Hints that keep this default share one key, so showing any of them delays all of them.
     */
    open val preferenceKey: String
        get() = "album_hint_last_launch_open_count"
    /**
     * True skips the minimum open count gate.
     */
    open val isAlwaysShown: Boolean
        get() = false

    abstract fun isApplicable(context: Context, location: HintLocation): Boolean

    abstract fun createView(activity: LockScreenActivity, parent: ViewGroup, listener: HintActionListener?): View
}
