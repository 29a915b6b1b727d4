package unnamed

import android.support.annotation.ColorRes
import android.view.View

/**
 * Describes a tutorial spotlight: the view it points at, its title and content text, the colour of
 * the circle drawn around the target and of its text, and whether the pulse around the target
 * repeats. AnimationHelper.show puts it on screen.
 */
class AnimationBuilder private constructor(val target: View,
                                           val title: CharSequence,
                                           val content: CharSequence) {
    @ColorRes
    var colorRes: Int = 0
        private set
    @ColorRes
    var textColorRes: Int = 0
        private set
    var loop: Boolean = true
        private set

    companion object {
        @JvmStatic
        fun create(target: View, title: CharSequence, content: CharSequence): AnimationBuilder {
            return AnimationBuilder(target, title, content)
        }
    }

    /**
     * Colour of the circle drawn around the target; 0 keeps the default.
     */
    fun setColor(@ColorRes colorRes: Int): AnimationBuilder {
        this.colorRes = colorRes
        return this
    }

    fun setTextColor(@ColorRes textColorRes: Int): AnimationBuilder {
        this.textColorRes = textColorRes
        return this
    }

    /**
     * With false the pulse around the target plays once each time the spotlight is set running.
     */
    fun setLoop(loop: Boolean): AnimationBuilder {
        this.loop = loop
        return this
    }
}
