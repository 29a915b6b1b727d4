/*
 * Shows a page image turned in 90-degree steps and fitted to the view, with four draggable corner
 * handles over it that mark a crop quad. The handles live in points in view coordinates.
 * setQuadrilateral scales a normalized quad by the image size and maps it through getDrawMatrix;
 * getQuadrilateral maps a copy back through the inverse and divides by the same size.
 * getDrawMatrix combines a fit-center scale, the rotation and a re-centering shift, and
 * updateImageMatrix hands that matrix to the ImageView, so image and handles share one transform.
 * Touches pick the nearest handle on down, move it on drag and release it on up or cancel, and
 * onDraw dims everything outside the quad.
 */
package com.galtetor.app.docs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

import org.opencv.core.Point
import unnamed.Quad
import unnamed.dipToPx

/**
 * The ImageView only draws the bitmap here; where it lands comes entirely from the matrix this
 * class builds.
 */
class DocPageAdjustView(context: Context, attrs: AttributeSet) : ImageView(context, attrs) {

    /**
     * Corner slots in points as x,y index pairs; the array runs bottom-left, bottom-right,
     * top-right, top-left, which is also the order the outline and handle loops walk it.
     */
    private val topLeftX = 6
    private val topLeftY = 7
    private val topRightX = 4
    private val topRightY = 5
    private val bottomRightX = 2
    private val bottomRightY = 3
    private val bottomLeftX = 0
    private val bottomLeftY = 1

    /**
     * Handle fill color; the lighter shade marks the handle being dragged.
     */
    private val handleColor = 0xff00aeef.toInt()
    private val activeHandleColor = 0xff80dcff.toInt()

    /**
     * Rotation in degrees given to rotationMatrix; for sizing, only whether rotation.toInt() % 180
     * is nonzero matters, which swaps image width and height.
     */
    private var rotation = 0f
    /**
     * Even index in points of the held handle's x, or null when nothing is held.
     */
    private var selectedPoint: Int? = null

    /**
     * Four corner positions as x,y pairs in view coordinates, all zero until setQuadrilateral
     * runs.
     */
    private val points = FloatArray(8) { 0f }
    private val maskPath = Path()
    private val maskPaint = Paint()
    private val outlinePaint = Paint()
    private val handlePaint = Paint()
    private val matrixValues = FloatArray(9)
    /**
     * rotationMatrix keeps the current rotation; baseMatrix and translationMatrix are scratch and
     * rebuilt on every getDrawMatrix call.
     */
    private val rotationMatrix = Matrix()
    private val baseMatrix = Matrix()
    private val translationMatrix = Matrix()

    private var handleRadius = 0f

    init {
        handleRadius = context.dipToPx(6f)

        maskPaint.color = 0x33000000
        maskPaint.style = Paint.Style.FILL
        maskPaint.isAntiAlias = true

        outlinePaint.color = handleColor
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = context.dipToPx(2f)
        outlinePaint.isAntiAlias = true
        outlinePaint.strokeJoin = Paint.Join.ROUND

        handlePaint.color = handleColor
        handlePaint.style = Paint.Style.FILL
        handlePaint.isAntiAlias = true

        // Even-odd filling turns the quad inside the canvas rectangle into a hole when the mask is
        // drawn.
        maskPath.fillType = Path.FillType.EVEN_ODD

        // MATRIX makes the ImageView draw with the imageMatrix set by updateImageMatrix instead of
        // its own fitting.
        scaleType = ImageView.ScaleType.MATRIX
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The mask is the canvas rectangle plus the quad, so only the area outside the crop is
        // darkened.
        maskPath.reset()
        addCanvasRect(maskPath, canvas)
        addPolygon(maskPath, points)
        canvas.drawPath(maskPath, maskPaint)

        // The path is reused with the quad alone, so the stroke traces just the crop edge.
        maskPath.reset()
        addPolygon(maskPath, points)
        canvas.drawPath(maskPath, outlinePaint)

        (0..points.size - 1 step 2).forEach {
            // Selection.
            handlePaint.color = if (selectedPoint == it) activeHandleColor else handleColor
            canvas.drawCircle(points[it], points[it + 1], handleRadius, handlePaint)
        }
    }

    private fun getTranslation(matrix: Matrix): Pair<Float, Float> {
        matrix.getValues(matrixValues)
        return matrixValues[Matrix.MTRANS_X] to matrixValues[Matrix.MTRANS_Y]
    }

    /**
     * Gives the intrinsic image size as the rotated view sees it, e.g. a 400x200 drawable at 90
     * degrees gives (200, 400).
     */
    private fun getBitmapDimensions(matrix: Matrix = imageMatrix): Pair<Int, Int> {
        matrix.getValues(matrixValues)
        return drawable.intrinsicWidth.let { width ->
            drawable.intrinsicHeight.let { height ->
                if (rotation.toInt() % 180 != 0) Pair(height, width) else Pair(width, height)
            }
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // The handles are kept in view coordinates, the space of the touch point.
        val img = floatArrayOf(e.x, e.y)

        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                selectNearestPoint(img[0], img[1])
                // Redraws so the picked handle shows in the active color.
                postInvalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                moveSelectedPoint(img[0], img[1])
                // Stops a scrolling parent from taking over once a handle is dragged; released
                // again on up or cancel.
                parent.requestDisallowInterceptTouchEvent(true)
                postInvalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selectedPoint = null
                parent.requestDisallowInterceptTouchEvent(false)
                postInvalidate()
                return true
            }
            else -> return false
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (drawable != null) {
            updateImageMatrix()
        }
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        updateImageMatrix()
    }

    override fun setImageURI(uri: Uri) {
        super.setImageURI(uri)
        updateImageMatrix()
    }

    // A quad set before the view has its size is mapped again once it has one.
    private var pendingQuad: Quad? = null

    /**
     * A new size changes the fit, so the matrix is rebuilt before any waiting quad is mapped with
     * it.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateImageMatrix()
        pendingQuad?.let { setQuadrilateral(it) }
    }

    // Map quad (relative to image) to points (relative to view).
    fun setQuadrilateral(quad: Quad) {
        // Once the view has a width the quad is applied now and nothing is kept, so a later resize
        // does not overwrite dragged handles.
        pendingQuad = if (width == 0) quad else null
        val (bw, bh) = getBitmapDimensions()

        // Each normalized coordinate is scaled by the rotated image size, e.g. x 0.25 on a
        // 400-wide image gives 100, before the draw matrix carries it to view space.
        points[topLeftX] = (quad.topLeft.x * bw).toFloat()
        points[topLeftY] = (quad.topLeft.y * bh).toFloat()
        points[topRightX] = (quad.topRight.x * bw).toFloat()
        points[topRightY] = (quad.topRight.y * bh).toFloat()
        points[bottomLeftX] = (quad.bottomLeft.x * bw).toFloat()
        points[bottomLeftY] = (quad.bottomLeft.y * bh).toFloat()
        points[bottomRightX] = (quad.bottomRight.x * bw).toFloat()
        points[bottomRightY] = (quad.bottomRight.y * bh).toFloat()

        // Without a drawable there is no matrix and the points stay in image pixels.
        getDrawMatrix()?.mapPoints(points)
    }

    // Map points (relative to view) to quad (relative to image)
    fun getQuadrilateral(): Quad {
        val (bw, bh) = getBitmapDimensions()
        // This maps a copy of the points, so the handles stay in view coordinates after this call.
        val points = this.points.copyOf()
        getInvertedDrawMatrix()?.mapPoints(points)
        // Quad takes corners clockwise from top-left, unlike the order they sit in points.
        return Quad(
                Point(points[topLeftX].toDouble() / bw, points[topLeftY].toDouble() / bh),
                Point(points[topRightX].toDouble() / bw, points[topRightY].toDouble() / bh),
                Point(points[bottomRightX].toDouble() / bw, points[bottomRightY].toDouble() / bh),
                Point(points[bottomLeftX].toDouble() / bw, points[bottomLeftY].toDouble() / bh)
        )
    }

    fun setRotationTo(rotation: Float) {
        // Handles go back to image space through the old matrix before the rotation changes, then
        // out through the new one, so they stay on the same image spot; swapping the order would
        // leave them where the old image was.
        getInvertedDrawMatrix()?.mapPoints(points)
        this.rotation = rotation
        rotationMatrix.setRotate(this.rotation)
        updateImageMatrix()
        getDrawMatrix()?.mapPoints(points)
    }

    // Recompute matrix.
    fun updateImageMatrix() {
        // Null without a drawable, and then the current image matrix is kept.
        getDrawMatrix()?.let {
            imageMatrix = it
        }
    }

    /**
     * Inverse of the current draw matrix, carrying handles from view space back to image space;
     * null without a drawable.
     */
    private fun getInvertedDrawMatrix(): Matrix? {
        return getDrawMatrix()?.let {
            val dest = Matrix()
            it.invert(dest)
            return dest
        }
    }

    /**
     * Builds the image-to-view transform: fit-center scale, rotation, then a shift. Example: a
     * 400x200 drawable at 90 degrees in a 100x100 view scales by 0.25 and shifts x by 25; rotating
     * gives x -50..0, y 25..125; deltaX 75 and deltaY -25 bring it to x 25..75, y 0..100.
     */
    private fun getDrawMatrix(): Matrix? {
        val drawable = drawable ?: return null
        baseMatrix.reset()
        val vw = width - paddingLeft - paddingRight
        val vh = height - paddingTop - paddingBottom
        val bounds = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        val screen = RectF(0f, 0f, vw.toFloat(), vh.toFloat())
        // At 90 or 270 degrees the fit uses the swapped size, so the rotated image is what fills
        // the view.
        if (rotation.toInt() % 180 != 0) {
            bounds.set(0f, 0f, drawable.intrinsicHeight.toFloat(), drawable.intrinsicWidth.toFloat())
        }
        baseMatrix.setRectToRect(bounds, screen, Matrix.ScaleToFit.CENTER)

        val dest = Matrix()
        dest.set(baseMatrix)
        // The rotation turns about the origin and can move the image into negative coordinates;
        // the shift below brings it back.
        dest.postConcat(rotationMatrix)

        translationMatrix.reset()

        // Each axis is centered when the rotated image fits on it, otherwise the gap at whichever
        // edge shows empty space is closed.
        val bm = getMappedBounds(dest)
        val width = bm.width()
        val height = bm.height()
        val deltaY: Float
        if (height <= vh) {
            deltaY = (vh - height) / 2 - bm.top
        } else if (bm.top > 0) {
            deltaY = -bm.top
        } else if (bm.bottom < vh) {
            deltaY = vh - bm.bottom
        } else {
            deltaY = 0f
        }
        val deltaX: Float
        if (width <= vw) {
            deltaX = (vw - width) / 2 - bm.left
        } else if (bm.left > 0) {
            deltaX = -bm.left
        } else if (bm.right < vw) {
            deltaX = vw - bm.right
        } else {
            deltaX = 0f
        }
        translationMatrix.postTranslate(deltaX, deltaY)
        dest.postConcat(translationMatrix)
        return dest
    }

    /**
     * Where the whole drawable lands under matrix, as an axis-aligned rectangle.
     */
    private fun getMappedBounds(matrix: Matrix): RectF {
        val d = drawable
        val dest = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        matrix.mapRect(dest)
        return dest
    }

    private fun moveSelectedPoint(tx: Float, ty: Float) {
        // Moves with no handle held, including after a touch too far from every handle, change
        // nothing.
        val point = selectedPoint ?: return
        points[point] = tx
        points[point + 1] = ty
    }

    /**
     * The first handle always beats MAX_VALUE, so the nearest one is kept unless its distance is
     * at least dipToPx(100f), which clears the selection.
     */
    private fun selectNearestPoint(tx: Float, ty: Float) {
        var closest = Double.MAX_VALUE
        (0..points.size - 2 step 2).forEach {
            distance(points[it], points[it + 1], tx, ty).let { distance ->
                if (distance < closest) {
                    selectedPoint = it
                    closest = distance
                }
            }
        }

        if (closest >= context.dipToPx(100f)) selectedPoint = null
    }

    private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Double {
        return Math.sqrt(Math.pow((x2 - x1).toDouble(), 2.0) + Math.pow((y2 - y1).toDouble(), 2.0))
    }

    /**
     * Covers the whole canvas so the even-odd fill has an outer area to dim.
     */
    private fun addCanvasRect(path: Path, canvas: Canvas) {
        val w = canvas.width.toFloat()
        val h = canvas.height.toFloat()
        path.moveTo(0f, 0f)
        path.lineTo(w, 0f)
        path.lineTo(w, h)
        path.lineTo(0f, h)
        path.close()
    }

    /**
     * Joins the corners in array order and closes back to the first, so the outline stays one loop
     * around the quad.
     */
    private fun addPolygon(path: Path, points: FloatArray) {
        path.moveTo(points[0], points[1])
        (2..points.size - 1 step 2).forEach {
            path.lineTo(points[it], points[it + 1])
        }
        path.close()
    }
}
