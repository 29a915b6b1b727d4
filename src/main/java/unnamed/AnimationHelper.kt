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
 * tap anywhere removes it and tells the listener the tutorial is finished.
 */
class AnimationHelper private constructor(context: Context,
                                          private val builder: AnimationBuilder,
                                          private val listener: Listener?) : View(context) {

    interface Listener {
        fun onTutorialFinished(view: AnimationHelper)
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
    private val location = IntArray(2)
    private val targetLocation = IntArray(2)
    private var pulse = 0f
    private var pulseAnimator: ValueAnimator? = null
    private var finished = false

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
     * Removes the spotlight and reports the end of the tutorial, once.
     */
    fun dismiss() {
        if (finished) return
        finished = true
        setRunning(false)
        (parent as? ViewGroup)?.removeView(this)
        listener?.onTutorialFinished(this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            dismiss()
        }
        // Every touch is taken, so nothing under the spotlight can be pressed while it shows.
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

        val margin = TEXT_MARGIN_DP * density
        val textWidth = Math.max(1, (width - 2 * margin).toInt())
        val titleLayout = StaticLayout(builder.title, titlePaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        val contentLayout = StaticLayout(builder.content, contentPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        val textHeight = titleLayout.height + margin / 2 + contentLayout.height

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
        canvas.restore()
    }
}
