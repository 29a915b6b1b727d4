/*
 * Draws children in reverse of layout order, so earlier children overlap later ones.
 */
package com.galtetor.app.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class InverseZLinearLayout : LinearLayout {
    constructor(context: Context?) : super(context) {
        // Each constructor turns on custom drawing order, because without it the framework never
        // consults getChildDrawingOrder.
        isChildrenDrawingOrderEnabled = true
    }
    constructor(context: Context?, set: AttributeSet?) : super(context, set) {
        isChildrenDrawingOrderEnabled = true
    }
    constructor(context: Context?, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        isChildrenDrawingOrderEnabled = true
    }
    constructor(context: Context?, set: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, set, defStyleAttr, defStyleRes) {
        isChildrenDrawingOrderEnabled = true

    }

    /**
     * With three children, drawing position 0 returns child 2 and drawing position 2 returns child
     * 0.
     */
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int) = childCount - drawingPosition - 1
}
