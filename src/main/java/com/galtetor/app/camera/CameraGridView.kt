/*
 * Draws a rule-of-thirds overlay: two vertical and two horizontal translucent bars that split the
 * view into a 3x3 grid each time it renders.
 */
package com.galtetor.app.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import unnamed.DisplayUtils

class CameraGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    private val paint: Paint = Paint()
    private val lineThickness = DisplayUtils.dpToPx(context, 1)

    init {
        paint.color = 0x4DFFFFFF
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()
        val cellWidth = canvas.width / 3f
        val cellHeight = canvas.height / 3f
        // Each bar starts at its one-third boundary and extends right or down by lineThickness
        // instead of being centred on it; on a 900-px-wide canvas, cellWidth is 300, so the
        // vertical bars cover 300 to 300+thickness and 600 to 600+thickness.
        canvas.drawRect(cellWidth, 0F, cellWidth + lineThickness, height, paint)
        canvas.drawRect(2 * cellWidth, 0F, 2 * cellWidth + lineThickness, height, paint)
        canvas.drawRect(0f, cellHeight, width, cellHeight + lineThickness, paint)
        canvas.drawRect(0f, 2 * cellHeight, width, 2 * cellHeight + lineThickness, paint)
    }

}
