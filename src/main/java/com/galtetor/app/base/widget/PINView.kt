/*
 * A custom View for PIN entry that draws one dot per entered digit, a backspace icon, and centered
 * error or instruction text. addDigit and removeDigit update pinText, enteredCount and the
 * per-slot Progress objects in dotAnimators, whose progress sets each dot's radius. updateOffset
 * then animates offsetX so the dot row stays centered, or slides left once more than pinLength
 * digits are entered. setError, setInstructions and reset start view Animations whose
 * applyTransformation writes the alpha fields that onDraw reads. onTouchEvent records the touch
 * point so the click listener can test it against the backspace area.
 */
package com.galtetor.app.base.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Property
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.view.animation.Transformation

import java.util.Random

import com.galtetor.app.R

import unnamed.AnimationDurations
import unnamed.dipToPx
import unnamed.drawable
import unnamed.getResString
import unnamed.getColorCompat

class PINView : View {
    @JvmField
    val bounds = RectF()
    private val random = Random()

    /**
     * enteredCount is kept equal to the length of this builder; drawing and offset math read the
     * count, not the text.
     */
    private var pinText = StringBuilder()
    /**
     * Sets how many placeholder dots are drawn while creating, and the count past which the dot
     * row scrolls left.
     */
    private var pinLength = 4
    /**
     * Set by the four Animation subclasses; onDraw skips the dots and the backspace icon while
     * this is 0.
     */
    private var dotsAlpha = 1f

    /**
     * Vertical drop offsets used by the error animation, one per entered digit; onDraw reads entry
     * i for dot i.
     */
    private val dots = mutableListOf<Progress>()
    /**
     * Keyed by dot slot; each Progress has max 1, so its progress is the radius fraction from 0 to
     * 1.
     */
    private val dotAnimators = mutableMapOf<Int, Progress>()
    private val dotScaleProperty = DotScaleProperty()

    /**
     * Scales the backspace icon's alpha; the fade animations drive it to 0 by the halfway point.
     */
    private var backgroundAlpha = 0.27f

    private var instructionsLayout: StaticLayout? = null
    private var instructionsAlpha = 0f

    /**
     * While true, placeholder dots are drawn and updateOffset keeps the full-length row centered.
     */
    private var creating = false
    private var enteredCount = 0
    /**
     * Set by setError and setInstructions; reset only runs its fade-in while this is true, unless
     * forced.
     */
    private var showingError = false

    /**
     * Recorded in onTouchEvent before super handles the event, so the click listener sees the
     * current point.
     */
    private var touchX = 0f
    private var touchY = 0f

    /**
     * Horizontal translation of the dot row; updateOffset treats 0 as not yet set and recomputes a
     * start position.
     */
    private var offsetX = 0f
    private var offsetAnimator: ValueAnimator? = null

    var backspaceListener: BackspaceListener? = null

    private var errorLayout: StaticLayout? = null
    private var errorAlpha = 0f

    private val clearAnimation = DotsFadeOutAnimation().apply {
        duration = AnimationDurations.defaultDuration()
        fillAfter = true
    }

    private val instructionsAnimation = InstructionsFadeAnimation().apply {
        duration = AnimationDurations.defaultDuration()
        fillAfter = true
    }

    private val dotsFadeInAnimation = DotsFadeInAnimation().apply {
        duration = AnimationDurations.defaultDuration()
        fillAfter = true
    }

    private val dotsGrowAnimation = DotsGrowAnimation().apply {
        // Runs for twice the default duration and accelerates, so dropping dots speed up as they
        // fall.
        duration = AnimationDurations.defaultDuration() * 2
        fillAfter = true
        interpolator = AccelerateInterpolator()
    }

    private val dotPaint: Paint
    private val dotRadius: Float
    private val dotSpacing: Float
    private val sideInset: Float
    private val backspaceIcon: Drawable
    private val textPaint: TextPaint
    private val errorAnimation: AnimationSet

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    init {
        val listener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                dots.clear()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }

        val primaryColor = context.getColorCompat(android.R.color.white)
        val textSize = context.dipToPx(16f)
        dotPaint = Paint().apply {
            color = primaryColor
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            this.textSize = textSize
        }

        dotRadius = context.dipToPx(6f)
        dotSpacing = context.dipToPx(18f)
        sideInset = context.dipToPx(40f)

        backspaceIcon = context.drawable(R.drawable.ic_delete, true)

        textPaint = TextPaint().apply {
            color = primaryColor
            isAntiAlias = true
            this.textSize = textSize
        }

        // Chains the error effects: the grow starts when the shake ends, and the fade-out starts
        // one default duration later. With default duration D and shake length S, the grow runs
        // from S to S+2D and the fade from S+D to S+2D. AnimationSet(false) lets each child keep
        // its own interpolator.
        val shake = AnimationUtils.loadAnimation(context, R.anim.shake)
        clearAnimation.startOffset = AnimationDurations.defaultDuration() + shake.duration
        dotsGrowAnimation.startOffset = shake.duration
        errorAnimation = AnimationSet(false).apply {
            addAnimation(shake)
            addAnimation(dotsGrowAnimation)
            addAnimation(clearAnimation)
        }

        isClickable = true
        // Fires backspace only when digits exist and the last touch falls inside the icon bounds
        // grown by 16dp on each side.
        setOnClickListener {
            if (pinText.isNotEmpty() && getBackspaceBounds(context.dipToPx(16f)).contains(touchX, touchY)) {
                backspaceListener?.onBackspace()
            }
        }
    }

    fun resetPin() = reset()

    fun setError(error: CharSequence) {
        // An empty error clears the layout and calls reset instead of animating.
        errorLayout = if (error.isNotEmpty()) buildLayout(error) else {
            reset()
            null
        }

        if (errorLayout != null) {
            // Each entered dot gets a random drop between 0.5 and 1.5 times maxRadius; with
            // dotRadius 6dp that is 192dp to 576dp.
            val maxRadius = dotRadius * 64
            dots.clear()
            for (i in 0 until enteredCount) {
                dots.add(Progress(0f, (random.nextFloat() + 0.5f) * maxRadius, null))
            }
            cancelAnimations()
            startAnimation(errorAnimation)
            showingError = true
        }
    }

    fun setErrorResource(resId: Int) {
        // Passes the string to setInstructions, so it is shown with the instructions layout and
        // fade rather than the error path.
        setInstructions(context.getResString(resId))
    }

    fun setInstructions(instructions: CharSequence) {
        instructionsLayout = if (instructions.isNotEmpty()) buildLayout(instructions) else {
            reset()
            null
        }
        if (instructionsLayout != null) {
            // Dots are cleared so nothing drops while the instructions fade in.
            dots.clear()
            cancelAnimations()
            startAnimation(instructionsAnimation)
            showingError = true
        }
    }

    @JvmOverloads
    fun reset(forceAnimation: Boolean = false) {
        // The condition reduces to forceAnimation or showingError, so an unforced call does
        // nothing while no message is shown.
        if (forceAnimation || showingError && (pinText.isNotEmpty() || showingError)) {
            dots.clear()
            dotAnimators.clear()
            clearEntries()
            // clearEntries has just set offsetX to 0, so updateOffset picks a fresh start
            // position.
            updateOffset()
            cancelAnimations()
            startAnimation(dotsFadeInAnimation)
            showingError = false
        }
    }

    fun addDigit(c: Char) {
        pinText.append(c)
        // The slot index is the count before the increment, so the first digit uses slot 0.
        val index = enteredCount++

        dotAnimators[index]?.animator?.cancel()
        val prog = dotAnimators[index] ?: Progress(0f, 1f, null)
        val animator = ObjectAnimator.ofFloat(prog, dotScaleProperty, 0f, 1f).apply {
            interpolator = OvershootInterpolator()
            duration = 500
            addUpdateListener { postInvalidate() }
        }
        animator.start()
        prog.animator = animator
        dotAnimators.put(index, prog)
        updateOffset()
    }

    fun removeDigit() {
        if (pinText.isNotEmpty()) {
            // Captured before deletion so it names the slot of the removed dot.
            val index = pinText.lastIndex
            pinText.deleteCharAt(pinText.lastIndex)
            enteredCount--

            dotAnimators[index]?.animator?.cancel()
            val prog = dotAnimators[index] ?: Progress(0f, 1f, null)
            // Shrinks the dot from full size to 0 with overshoot; the end listener drops the slot
            // so onDraw stops drawing it.
            val animator = ObjectAnimator.ofFloat(prog, dotScaleProperty, 1f, 0f).apply {
                interpolator = OvershootInterpolator()
                duration = 500
                addUpdateListener { postInvalidate() }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animator: Animator) {
                        dotAnimators.remove(index)
                    }
                })
            }
            animator.start()
            prog.animator = animator
            dotAnimators.put(index, prog)
            updateOffset()
        }
    }

    fun clearEntries() {
        // Leaves dotAnimators untouched; reset clears it separately.
        pinText = StringBuilder()
        enteredCount = 0
        offsetX = 0f
        postInvalidate()
    }

    fun setIsCreating(creating: Boolean) {
        this.creating = creating
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Adjust width/height to wrap the dots.
        val contentWidth = contentWidth()
        val contentHeight = contentHeight()
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // If the measured width is too small, the content width is added when that still fits the
        // spec size; otherwise the spec size is used. For example, measured 100, content 120 and
        // spec 300 give 220, while spec 110 gives 110.
        val width = when {
            measuredWidth >= contentWidth -> measuredWidth
            contentWidth() < w -> measuredWidth + contentWidth
            else -> w
        }

        val height = if (measuredHeight >= contentHeight) measuredHeight else measuredHeight + contentHeight
        setMeasuredDimension(width, height)

        // The layouts are rebuilt because buildLayout wraps text to measuredWidth, which may have
        // just changed.
        errorLayout = relayout(errorLayout)
        instructionsLayout = relayout(instructionsLayout)

        updateOffset()
    }

    override fun onDraw(canvas: Canvas) {
        if (dotsAlpha > 0) {
            val top = bounds.top

            // Draw backspace
            val iconSave = canvas.save()
            val iconPos = getBackspaceIconPosition()
            canvas.translate(iconPos.first, iconPos.second)
            // Dimmed to 27% of backgroundAlpha when there is nothing to delete.
            backspaceIcon.alpha = if (pinText.isNotEmpty()) {
                (255f * backgroundAlpha).toInt()
            } else {
                (255f * backgroundAlpha * 0.27f).toInt()
            }
            backspaceIcon.draw(canvas)
            canvas.restoreToCount(iconSave)

            // Draw PIN dots
            val dotsSave = canvas.save()
            canvas.translate(offsetX, top)

            // If creating new PIN, draw placeholder dots for each digit of the PIN
            if (creating && enteredCount <= pinLength && dots.isEmpty()) {
                val radius = dotRadius * 0.66f
                dotPaint.alpha = (dotsAlpha * 0.65f * 255f).toInt()
                for (i in 0 until pinLength) {
                    val centerX = dotRadius + (dotRadius * 2 + dotSpacing) * i
                    val centerY = 0f
                    canvas.drawCircle(centerX, centerY, radius, dotPaint)
                }
            }

            val alpha = (255 * dotsAlpha).toInt()
            // The list index i is used both as the dot slot and for the lookup in dots; the radius
            // falls back to full size when a slot has no entry.
            dotAnimators.entries.withIndex().forEach { (i, _) ->
                val centerY = if (dots.isNotEmpty() && i < dots.size) dots[i].progress else 0f
                val radius = dotAnimators[i]?.progress?.times(dotRadius) ?: dotRadius
                val centerX = dotRadius + i * (dotRadius * 2 + dotSpacing)
                val screenX = offsetX + centerX
                val inset = bounds.left + sideInset

                // Don't draw dots off to the left of the offset bounds
                if (screenX < inset) return@forEach

                // Fade in dots as they come onto the screen
                val fadeBounds = inset + (sideInset * 1.5)
                if (screenX < fadeBounds) {
                    dotPaint.alpha = ((screenX - inset) / (fadeBounds - inset) * alpha).toInt()
                } else {
                    dotPaint.alpha = alpha
                }

                canvas.drawCircle(centerX, centerY, radius, dotPaint)
            }
            canvas.restoreToCount(dotsSave)
        }

        drawLayout(canvas, errorLayout, errorAlpha)
        drawLayout(canvas, instructionsLayout, instructionsAlpha)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchX = event.x
        touchY = event.y
        super.onTouchEvent(event)
        // Returning false on a down event outside the backspace area means the view gets no
        // further events in that gesture, so clicks register only near the icon.
        return getBackspaceBounds(context.dipToPx(16f)).contains(touchX, touchY)
    }

    private fun updateOffset() {
        offsetAnimator?.cancel()
        if (offsetX == 0f) {
            // This is the first placement, made when offsetX is still unset: the centered full PIN
            // row when creating, otherwise the view's midpoint.
            offsetX = if (creating) (measuredWidth - pinWidth(pinLength)) / 2f else measuredWidth / 2f
        }
        // While creating and not overflowing, the offset snaps to the centered full row without
        // animating.
        if (creating && enteredCount <= pinLength && offsetX >= (measuredWidth - pinWidth(pinLength)) / 2f) {
            offsetX = (measuredWidth - pinWidth(pinLength)) / 2f
            return
        }
        // Example: width 400, dotRadius 12, spacing 36 and pinLength 4 give pinWidth(4) = 204, so
        // the centered offset is 98. With 6 digits the goal is 98 - pinWidth(2) = 14, so the row
        // shifts left by two dots. When not creating with 2 digits, the goal is (400 - 84) / 2 =
        // 158.
        val goal = if (enteredCount <= pinLength) {
            (measuredWidth - pinWidth()) / 2f
        } else {
            (measuredWidth - pinWidth(pinLength)) / 2f - pinWidth(enteredCount - pinLength)
        }
        offsetAnimator = ValueAnimator.ofFloat(offsetX, goal).apply {
            duration = AnimationDurations.defaultDuration()
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                offsetX = it.animatedValue as Float
                postInvalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    offsetAnimator = null
                }
            })
        }.also { it.start() }
    }

    private fun getBackspaceIconPosition(): Pair<Float, Float> {
        val right = measuredWidth - bounds.right - bounds.left
        val xOffset = right / 6
        // Places the icon so its center sits one sixth of the usable width in from the right edge,
        // vertically centered on bounds.top.
        val x = right - xOffset - backspaceIcon.intrinsicWidth / 2f + bounds.left
        val y = bounds.top - backspaceIcon.intrinsicHeight / 2f
        return x to y
    }

    private fun getBackspaceBounds(inset: Float?): RectF {
        val pos = getBackspaceIconPosition()
        val x = pos.first
        val y = pos.second
        val rect = RectF(x, y, x + backspaceIcon.intrinsicWidth, y + backspaceIcon.intrinsicHeight)
        if (inset != null) {
            // A negative inset enlarges the rectangle, widening the touch target.
            rect.inset(-inset, -inset)
        }
        return rect
    }

    private fun cancelAnimations() {
        // Stops whichever Animation the view is running, so starting a new one does not overlap
        // the old.
        animation?.run {
            cancel()
            reset()
        }
    }

    private fun drawLayout(canvas: Canvas, layout: StaticLayout?, alpha: Float) {
        if (layout != null) {
            if (alpha > 0) {
                val save = canvas.save()
                // The layouts were built with textPaint, so setting its alpha here affects the
                // layout drawn next.
                textPaint.alpha = (255 * alpha).toInt()
                // Centers the text block vertically on bounds.top.
                canvas.translate(0f, bounds.top - layout.height / 2f)
                layout.draw(canvas)
                canvas.restoreToCount(save)
            }
            Unit
        }
    }

    private fun relayout(layout: StaticLayout?): StaticLayout? {
        return if (layout != null) {
            buildLayout(layout.text)
        } else null
    }

    private fun buildLayout(sequence: CharSequence): StaticLayout {
        return StaticLayout(sequence, textPaint, measuredWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
    }

    private fun pinWidth(length: Int = enteredCount): Int {
        // The width is the dot diameters plus the gaps between them; with 4 dots of radius 12 and
        // spacing 36, that is 96 + 108 = 204.
        return (length * (dotRadius * 2) + (length - 1) * dotSpacing).toInt()
    }

    private fun contentWidth(): Int {
        return maxOf(pinWidth(), errorLayout?.width ?: 0, instructionsLayout?.width ?: 0)
    }

    private fun contentHeight(): Int {
        // The larger of the text line height and one dot diameter.
        return maxOf(Math.abs(dotPaint.descent() + dotPaint.ascent()).toInt(), (dotRadius * 2).toInt())
    }

    private inner class DotsFadeOutAnimation : Animation() {
        /**
         * Fades the error text in while the instructions, dots and background fade out. The
         * multiplications compound each frame, so those values fall faster than linearly.
         */
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            errorAlpha = interpolatedTime
            instructionsAlpha *= 1f - interpolatedTime
            dotsAlpha *= 1f - interpolatedTime
            backgroundAlpha *= maxOf(0f, 1f - 2f * interpolatedTime)
            postInvalidate()
        }
    }

    private inner class InstructionsFadeAnimation : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // Fades the instructions in while the error text, dots and background fade out.
            instructionsAlpha = interpolatedTime
            errorAlpha *= (1f - interpolatedTime)
            dotsAlpha *= (1f - interpolatedTime)
            backgroundAlpha *= maxOf(0f, 1f - 2f * interpolatedTime)
            postInvalidate()
        }
    }

    private inner class DotsFadeInAnimation : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // Sets the dot and background alpha to the elapsed fraction and fades out both text
            // layouts.
            dotsAlpha = interpolatedTime
            backgroundAlpha = 1f * dotsAlpha
            errorAlpha *= (1f - interpolatedTime)
            instructionsAlpha *= (1f - interpolatedTime)
            postInvalidate()
        }
    }

    private inner class DotsGrowAnimation : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // Moves each dot down by its max drop scaled by elapsed time; onDraw uses this as the
            // dot's y.
            for (i in dots.indices) {
                val dot = dots[i]
                dot.progress = dot.max * interpolatedTime
            }
            postInvalidate()
        }
    }

    interface BackspaceListener {
        fun onBackspace()
    }

    /**
     * Lets ObjectAnimator animate a Progress: set stores the fraction times max, and get returns
     * the stored progress, which equals the fraction when max is 1.
     */
    class DotScaleProperty : Property<Progress, Float>(Float::class.java, "DOT_SCALE_PROP") {
        override fun get(prog: Progress): Float = prog.progress

        override fun set(prog: Progress, value: Float) {
            applyScale(prog, value)
        }

        fun applyScale(prog: Progress, f1: Float) {
            prog.progress = prog.max * f1
        }

        fun getScale(prog: Progress): Float = prog.progress
    }

    /**
     * progress is the animated value and max its scale; animator holds the running animation so it
     * can be cancelled.
     */
    data class Progress(var progress: Float, val max: Float, var animator: ObjectAnimator?)
}
