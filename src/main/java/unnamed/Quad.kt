package unnamed

import org.opencv.core.Point

/**
 * The four corners of a detected page, clockwise from top-left. Corners are either pixels of an
 * image or fractions of its size (see [scaledTo]).
 */
data class Quad(
        val topLeft: Point,
        val topRight: Point,
        val bottomRight: Point,
        val bottomLeft: Point) {

    /** Every corner multiplied by [factor], e.g. to go from a downscaled image back to the source. */
    fun scale(factor: Double): Quad = scale(factor, factor)

    /** Corners given as fractions of the image size, mapped onto an image of [width] x [height]. */
    fun scaledTo(width: Int, height: Int): Quad = scale(width.toDouble(), height.toDouble())

    /** Corners given in pixels of a [width] x [height] image, as fractions of its size. */
    fun scaleTo(width: Int, height: Int): Quad = scale(1.0 / width, 1.0 / height)

    private fun scale(sx: Double, sy: Double): Quad = Quad(
            Point(topLeft.x * sx, topLeft.y * sy),
            Point(topRight.x * sx, topRight.y * sy),
            Point(bottomRight.x * sx, bottomRight.y * sy),
            Point(bottomLeft.x * sx, bottomLeft.y * sy))
}
