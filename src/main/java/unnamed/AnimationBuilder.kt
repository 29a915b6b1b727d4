package unnamed

import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.view.View

/**
 * Describes a tutorial spotlight: the view it points at, its title and content text, the colour of
 * the circle drawn around the target and of its text, whether the pulse around the target
 * repeats, and how taps are handled. AnimationHelper.show puts it on screen.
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
    /**
     * String resources that replace the title and content given to create; 0 keeps those.
     */
    @StringRes
    var titleRes: Int = 0
        private set
    @StringRes
    var contentRes: Int = 0
        private set
    /**
     * Label drawn under the content; 0 draws none.
     */
    @StringRes
    var positiveTextRes: Int = 0
        private set
    /**
     * Whether a tap outside the target cancels the spotlight.
     */
    var cancelable: Boolean = true
        private set
    /**
     * Whether a tap on the target ends the spotlight.
     */
    var autoDismiss: Boolean = true
        private set
    /**
     * With false, touches on the target go through to the target view itself.
     */
    var touchable: Boolean = true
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

    fun setTitle(@StringRes titleRes: Int): AnimationBuilder {
        this.titleRes = titleRes
        return this
    }

    fun setDescription(@StringRes contentRes: Int): AnimationBuilder {
        this.contentRes = contentRes
        return this
    }

    fun setPositiveText(@StringRes positiveTextRes: Int): AnimationBuilder {
        this.positiveTextRes = positiveTextRes
        return this
    }

    fun setCancelable(cancelable: Boolean): AnimationBuilder {
        this.cancelable = cancelable
        return this
    }

    fun setAutoDismiss(autoDismiss: Boolean): AnimationBuilder {
        this.autoDismiss = autoDismiss
        return this
    }

    fun setTouchable(touchable: Boolean): AnimationBuilder {
        this.touchable = touchable
        return this
    }
}
