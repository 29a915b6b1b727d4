/*
 * Draws a filled, outlined oval behind centered text. Every constructor goes through
 * initAttributes, which reads the stroke width and both colors into two paints. onMeasure fits the
 * oval to the view, and onDraw paints the fill, then the stroke, then the text. Each setter
 * changes a paint and redraws.
 */
package com.galtetor.app.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import unnamed.ViewIds
import unnamed.dipToPx
import unnamed.getColorCompat

class BadgeView : TextView {
    private val strokePaint = Paint()
    private val fillPaint = Paint()
    private var strokeWidth: Float = 0f
    private val bounds = RectF()

    constructor(context: Context) : super(context) {
        initAttributes(null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(attrs, defStyleAttr, defStyleRes)
    }

    private fun initAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val a = context.obtainStyledAttributes(attrs, ViewIds.styleable.BadgeView, defStyleAttr, defStyleRes)
        // Extract attributes
        val defaultStrokeColor = context.getColorCompat(android.R.color.black)
        val defaultFillColor = context.getColorCompat(android.R.color.white)
        // Index 1 is the stroke color and index 2 the fill color, falling back to black and white,
        // while index 0 is the stroke width, defaulting to 2dp.
        val strokeColor = a.getColor(1, defaultStrokeColor)
        val fillColor = a.getColor(2, defaultFillColor)
        strokeWidth = a.getDimension(0, context.dipToPx(2f))
        // Initialize paint
        strokePaint.color = strokeColor
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
        fillPaint.color = fillColor
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        // We're going to draw the circle ourselves
        gravity = Gravity.CENTER
        setBackgroundResource(0)
        // The TypedArray must be released only after every read above, and a must not be used
        // after this.
        a.recycle()
    }

    fun setStrokeColor(color: Int) {
        strokePaint.color = color
        invalidate()
    }

    fun setStrokeColorRes(color: Int) = setStrokeColor(context.getColorCompat(color))

    fun setFillColor(color: Int) {
        fillPaint.color = color
        invalidate()
    }

    fun setFillColorRes(color: Int) = setFillColor(context.getColorCompat(color))

    fun setStrokeWidth(width: Int) {
        strokeWidth = width.toFloat()
        strokePaint.strokeWidth = strokeWidth
        // Bounds are recomputed from the last measured size, so the new width shows without
        // waiting for a remeasure.
        updateBounds()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateBounds()
    }

    private fun updateBounds() {
        // A stroke is centered on the oval's edge, so insetting by half its width keeps it inside
        // the view: a 40x40 view with a 4px stroke gets bounds from 2 to 38.
        val pad = strokeWidth / 2
        bounds.set(pad, pad, measuredWidth.toFloat() - pad, measuredHeight.toFloat() - pad)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawOval(bounds, fillPaint)
        canvas.drawOval(bounds, strokePaint)
        // Called last so the text is drawn over both ovals.
        super.onDraw(canvas)
    }
}
