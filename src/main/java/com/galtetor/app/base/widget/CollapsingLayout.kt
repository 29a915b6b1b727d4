/*
 * Animates a frame between its natural height and zero by overriding its measured height. collapse
 * and expand drive one shared ValueAnimator, where 1 means fully open, and they cancel or reverse
 * it midway. On each frame ProgressUpdateListener stores a forced height, notifies the progress
 * listeners and requests layout, and onMeasure then applies that height. The natural height is
 * captured only while fully expanded, so a collapse requested before the first measure is deferred
 * until onMeasure runs.
 */
package com.galtetor.app.base.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

class CollapsingLayout : FrameLayout {
    companion object {
        private const val STATE_COLLAPSED = 0
        private const val STATE_COLLAPSING = 1
        private const val STATE_EXPANDING = 2
        private const val STATE_EXPANDED = 3
    }

    var expandedHeight = 0
        private set

    private var pendingToggle = false
    private var pendingExpanded = true
    /**
     * -1 means no override, and onMeasure applies this value only while the state is not fully
     * expanded.
     */
    private var forcedHeight = -1
    private val listeners = arrayListOf<(Float) -> Unit>()
    /**
     * Holds one of the four constants, and isCollapsed and toggle treat collapsing the same as
     * collapsed.
     */
    var state: Int = STATE_EXPANDED

    private val collapseEndListener = CollapseEndListener()
    private val expandEndListener = ExpandEndListener()
    private val updateListener = ProgressUpdateListener()
    private var animator: ValueAnimator

    init {
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener(updateListener)
        }
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (state == STATE_EXPANDED) {
            expandedHeight = measuredHeight
            // Runs the deferred collapse once a real height exists, using the animate flag stored
            // when it was requested.
            if (pendingToggle) collapse(pendingExpanded)
        } else {
            if (forcedHeight >= 0) setMeasuredDimension(measuredWidth, forcedHeight)
        }
    }

    fun collapse(animate: Boolean) {
        // With no measured height there is nothing to animate, so the request and its animate flag
        // are kept for onMeasure.
        if (expandedHeight <= 0) {
            pendingToggle = true
            pendingExpanded = animate
        } else {
            pendingToggle = false
            when {
                // An immediate collapse stops any running animation and hides the view.
                !animate -> {
                    animator.removeAllListeners()
                    animator.cancel()
                    state = STATE_COLLAPSED
                    visibility = View.GONE
                }
                state == STATE_COLLAPSED || state == STATE_COLLAPSING -> return
                else -> {
                    val end = animator.currentPlayTime
                    // Only animator listeners are removed here, and the update listener stays, so
                    // height updates keep flowing into the new run.
                    animator.removeAllListeners()
                    animator.cancel()
                    animator.addListener(collapseEndListener)
                    animator.reverse()
                    // Reversing during an expand resumes from the same point: with a duration of
                    // 200 and 50ms played, the reversed play time becomes 150, which leaves the
                    // same quarter of the path to undo.
                    if (state == STATE_EXPANDING) animator.currentPlayTime = animator.duration - end
                    state = STATE_COLLAPSING
                }
            }
        }
    }

    fun expand(animate: Boolean) {
        pendingToggle = false
        // Clearing the pending flag above also cancels a deferred collapse, even when no height is
        // known yet and nothing else happens.
        if (expandedHeight > 0) {
            visibility = View.VISIBLE
            when {
                !animate -> {
                    animator.removeAllListeners()
                    animator.cancel()
                    state = STATE_EXPANDED
                }
                state == STATE_EXPANDED || state == STATE_EXPANDING -> return
                else -> {
                    val end = animator.currentPlayTime
                    animator.removeAllListeners()
                    animator.cancel()
                    animator.addListener(expandEndListener)
                    animator.start()
                    if (state == STATE_COLLAPSING) animator.currentPlayTime = animator.duration - end
                    state = STATE_EXPANDING
                }
            }
        }
    }

    fun toggle(animate: Boolean = true) {
        if (isCollapsed()) expand(animate) else collapse(animate)
    }

    fun isCollapsed() = state == STATE_COLLAPSED || state == STATE_COLLAPSING

    fun addProgressListener(listener: (Float) -> Unit) {
        listeners += listener
    }

    private inner class ProgressUpdateListener : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val progress = animation.animatedValue as Float
            // For example, expandedHeight 300 at progress 0.5 forces 150px, and at 1 the override
            // is dropped so the natural height returns.
            forcedHeight = if (progress >= 1) -1 else (expandedHeight * progress).toInt()
            listeners.forEach { it(progress) }
            requestLayout()
        }
    }

    private inner class CollapseEndListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            // The view becomes GONE only after the reverse finishes, so the shrinking height stays
            // visible while it animates.
            visibility = View.GONE
            state = STATE_COLLAPSED
        }
    }

    private inner class ExpandEndListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            state = STATE_EXPANDED
        }
    }
}
