package unnamed

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * Tutorial spotlight drawn over the whole activity: the screen is dimmed, a coloured circle with
 * the title and content is drawn around the target view and a pulsing ring marks the target. A
 * tap on the target goes to Listener.onAnimationEnd (when the builder auto-dismisses), a tap
 * elsewhere to Listener.onAnimationCancel (when it is cancelable); by default both remove the
 * spotlight, after which Listener.onDismissed is called.
 */
class AnimationHelper private constructor(context: Context,
                                          private val builder: AnimationBuilder,
                                          private val listener: Listener?) : View(context) {

    open class Listener {
        /**
         * The target was tapped. By default this removes the spotlight.
         */
        open fun onAnimationEnd(helper: AnimationHelper?) {
            helper?.dismiss(true)
        }

        /**
         * A tap outside the target on a cancelable spotlight. By default this removes it.
         */
        open fun onAnimationCancel(helper: AnimationHelper?) {
            helper?.dismiss(false)
        }

        /**
         * The spotlight was removed.
         */
        open fun onDismissed(view: AnimationHelper) {
        }
    }

    companion object {
        private const val DIM_COLOR = 0x99000000.toInt()
        private const val PULSE_DURATION = 1000L
        private const val TITLE_SIZE_DP = 20
        private const val CONTENT_SIZE_DP = 16
        private const val TARGET_PADDING_DP = 16
        private const val TEXT_MARGIN_DP = 24

        /**
         * Adds the spotlight on top of the activity's decor view and starts it running.
         */
        @JvmStatic
        fun show(activity: Activity, builder: AnimationBuilder, listener: Listener?): AnimationHelper {
            val helper = AnimationHelper(activity, builder, listener)
            val decor = activity.window.decorView as ViewGroup
            decor.addView(helper, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            helper.setRunning(true)
            return helper
        }
    }

    private val density = context.resources.displayMetrics.density
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val targetPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val contentPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val title: CharSequence = if (builder.titleRes != 0) context.getText(builder.titleRes) else builder.title
    private val content: CharSequence = if (builder.contentRes != 0) context.getText(builder.contentRes) else builder.content
    private val positiveText: CharSequence? = if (builder.positiveTextRes != 0) context.getText(builder.positiveTextRes) else null
    private val location = IntArray(2)
    private val targetLocation = IntArray(2)
    private var pulse = 0f
    private var pulseAnimator: ValueAnimator? = null
    private var finished = false
    private var targetX = 0f
    private var targetY = 0f
    private var targetRadius = 0f

    init {
        circlePaint.color = if (builder.colorRes != 0) ContextCompat.getColor(context, builder.colorRes) else Color.BLACK
        targetPaint.color = Color.WHITE
        targetPaint.style = Paint.Style.STROKE
        targetPaint.strokeWidth = 3 * density
        val textColor = if (builder.textColorRes != 0) ContextCompat.getColor(context, builder.textColorRes) else Color.WHITE
        titlePaint.color = textColor
        titlePaint.textSize = TITLE_SIZE_DP * density
        titlePaint.isFakeBoldText = true
        contentPaint.color = textColor
        contentPaint.textSize = CONTENT_SIZE_DP * density
    }

    /**
     * Starts or stops the pulse around the target. It repeats only when the builder loops.
     */
    fun setRunning(running: Boolean) {
        pulseAnimator?.cancel()
        pulseAnimator = null
        if (running) {
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = PULSE_DURATION
            if (builder.loop) {
                animator.repeatCount = ValueAnimator.INFINITE
            }
            animator.addUpdateListener {
                pulse = it.animatedValue as Float
                invalidate()
            }
            animator.start()
            pulseAnimator = animator
        } else {
            pulse = 0f
            invalidate()
        }
    }

    /**
     * Removes the spotlight and reports it to the listener, once. tappedTarget tells whether it
     * ends from a tap on the target.
     */
    fun dismiss(tappedTarget: Boolean) {
        if (finished) return
        finished = true
        setRunning(false)
        (parent as? ViewGroup)?.removeView(this)
        listener?.onDismissed(this)
    }

    private fun isOnTarget(event: MotionEvent): Boolean {
        val dx = event.x - targetX
        val dy = event.y - targetY
        return dx * dx + dy * dy <= targetRadius * targetRadius
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val onTarget = isOnTarget(event)
        // An untouchable spotlight lets touches on the target reach the target view.
        if (onTarget && !builder.touchable) {
            return false
        }
        if (event.action == MotionEvent.ACTION_UP) {
            if (onTarget) {
                if (builder.autoDismiss) {
                    if (listener != null) listener.onAnimationEnd(this) else dismiss(true)
                }
            } else if (builder.cancelable) {
                if (listener != null) listener.onAnimationCancel(this) else dismiss(false)
            }
        }
        // Every other touch is taken, so nothing else under the spotlight can be pressed.
        return true
    }

    override fun onDetachedFromWindow() {
        pulseAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(DIM_COLOR)

        val target = builder.target
        getLocationOnScreen(location)
        target.getLocationOnScreen(targetLocation)
        val cx = (targetLocation[0] - location[0]) + target.width / 2f
        val cy = (targetLocation[1] - location[1]) + target.height / 2f
        val targetRadius = Math.max(target.width, target.height) / 2f + TARGET_PADDING_DP * density
        targetX = cx
        targetY = cy
        this.targetRadius = targetRadius

        val margin = TEXT_MARGIN_DP * density
        val textWidth = Math.max(1, (width - 2 * margin).toInt())
        val titleLayout = StaticLayout(title, titlePaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        val contentLayout = StaticLayout(content, contentPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        val positiveLayout = positiveText?.let { StaticLayout(it, titlePaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false) }
        val textHeight = titleLayout.height + margin / 2 + contentLayout.height + (positiveLayout?.let { margin / 2 + it.height } ?: 0f)

        // The text goes below the target in the upper half of the screen and above it otherwise.
        val textTop = if (cy < height / 2f) cy + targetRadius + margin else cy - targetRadius - margin - textHeight

        // The coloured circle reaches far enough from the target to hold the text.
        val farthest = Math.max(Math.abs(textTop - cy), Math.abs(textTop + textHeight - cy))
        canvas.drawCircle(cx, cy, Math.max(farthest + margin, targetRadius * 2), circlePaint)

        targetPaint.alpha = (255 * (1f - pulse)).toInt()
        canvas.drawCircle(cx, cy, targetRadius * (1f + pulse / 2), targetPaint)
        targetPaint.alpha = 255
        canvas.drawCircle(cx, cy, targetRadius, targetPaint)

        canvas.save()
        canvas.translate(margin, textTop)
        titleLayout.draw(canvas)
        canvas.translate(0f, titleLayout.height + margin / 2)
        contentLayout.draw(canvas)
        if (positiveLayout != null) {
            canvas.translate(0f, contentLayout.height + margin / 2)
            positiveLayout.draw(canvas)
        }
        canvas.restore()
    }
}
