/*
 * Finds the largest four-cornered outline in a photo, then crops or highlights that region.
 * findQuadrilateralEdge shrinks the image and turns it into an edge map with preprocessEdges. It
 * then simplifies the largest contours until one has four corners, and quadFromPoints assigns
 * those corners before they are scaled back to full size. perspectiveTransform warps that region
 * to an upright rectangle, and drawEdgeQuadrilateral dims everything outside it. Each entry point
 * takes an optional QuadDetectionCache whose buffers are overwritten on every call; without one,
 * fresh Mats are allocated.
 */
package unnamed

import java.util.ArrayList
import kotlin.math.max
import kotlin.math.min
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfDouble
import org.opencv.core.MatOfPoint
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Point
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

object QuadDetector {

// Each helper reuses the cache's buffer when there is one, otherwise allocates a new one.
fun QuadDetectionCache?.orEmptyMat(): Mat {
    return this?.mask() ?: Mat()
}

fun QuadDetectionCache?.orEmptyResizedMat(): Mat {
    return this?.resized() ?: Mat()
}

fun QuadDetectionCache?.orEmptyHierarchyMat(): Mat {
    return this?.hierarchy() ?: Mat()
}

fun QuadDetectionCache?.orEmptySourcePoints(): MatOfPoint2f {
    return this?.sourcePoints() ?: MatOfPoint2f()
}

fun QuadDetectionCache?.orEmptyDestinationPoints(): MatOfPoint2f {
    return this?.destinationPoints() ?: MatOfPoint2f()
}

fun QuadDetectionCache?.orEmptyQuadContour(): MatOfPoint {
    return this?.quadContour() ?: MatOfPoint()
}

fun QuadDetectionCache?.orEmptyMean(): MatOfDouble {
    return this?.mean() ?: MatOfDouble()
}

fun QuadDetectionCache?.orEmptyStdDev(): MatOfDouble {
    return this?.stdDev() ?: MatOfDouble()
}

fun QuadDetectionCache?.pointsAt(idx: Int): MatOfPoint2f {
    return this?.approxCurves()?.get(idx) ?: MatOfPoint2f()
}

/**
 * Keeps the quad's interior at full brightness and dims the rest. With the default alpha, dst =
 * 0.6·temp + 0.4·src: an inside pixel of 100 stays 60+40 = 100, an outside one becomes 0+40 = 40,
 * and the outline mixes 60% lineColor with 40% source.
 */
fun drawEdgeQuadrilateral(
        src: Mat,
        dst: Mat,
        edge: Quad,
        thickness: Int = 12,
        lineColor: Scalar = Scalar(0.0, 185.0, 255.0),
        edgeAlpha: Double = 0.6,
        cache: QuadDetectionCache? = null) {
    val temp = cache.orEmptyMat()
    temp.create(src.size(), src.type())
    // Clearing is needed because a cached buffer still holds the previous result.
    temp.setTo(Scalar(0.0))
    val quad = edge.setQuadPoints(cache.orEmptyQuadContour())
    Imgproc.fillConvexPoly(temp, quad, Scalar(255.0, 255.0, 255.0))
    Core.bitwise_and(temp, src, temp)
    Imgproc.drawContours(temp, listOf(quad), 0, lineColor, thickness)
    Core.addWeighted(temp, edgeAlpha, src, 1 - edgeAlpha, 0.0, dst)
}

fun findQuadrilateralEdge(image: Mat, cache: QuadDetectionCache? = null, isGrayscale: Boolean = false): Quad? {
    // Work on a copy whose longer side is 500 px; the result is scaled back by this factor.
    val resizeFactor = max(image.width(), image.height()) / 500.0

    val d = cache.orEmptyResizedMat()
    Imgproc.resize(image, d, Size(image.width() / resizeFactor, image.height() / resizeFactor))

    preprocessEdges(d, d, cache, isGrayscale)

    Imgproc.morphologyEx(d, d, 3,
            Imgproc.getStructuringElement(0, Size(7.0, 7.0), Point(1.0, 1.0)))

    val polygons = ArrayList<MatOfPoint>()
    Imgproc.findContours(d, polygons, cache.orEmptyHierarchyMat(), 0, 3)

    // Drop small contours and free their memory.
    val filtered = ArrayList<MatOfPoint>()
    for (poly in polygons) {
        // The 1000 area limit is measured in working-copy pixels, not original ones.
        if (Imgproc.contourArea(poly as Mat) > 1000) {
            filtered.add(poly)
        } else {
            poly.release()
        }
    }

    if (filtered.size < 1) {
        return null
    }

    if (filtered.size > 1) {
        // Largest-first order means the four-corner search below prefers the bigger shape.
        filtered.sortByDescending { Imgproc.contourArea(it as Mat) }
    }

    val largestFour = filtered.subList(0, min(3, filtered.size))
    val approxFour = ArrayList<MatOfPoint2f>()
    for ((i, poly) in largestFour.withIndex()) {
        val approx = cache.pointsAt(i)
        // Float points are needed for arcLength and approxPolyDP, and the copy lets the original
        // contours be released next.
        poly.convertTo(approx as Mat, CvType.CV_32FC2)
        approxFour.add(approx)
    }

    for (poly in filtered) {
        poly.release()
    }

    for (poly in approxFour) {
        // Tolerance is 2% of the closed perimeter, e.g. a 1600 px outline uses 32 px; the curve is
        // replaced in place.
        Imgproc.approxPolyDP(poly, poly, Imgproc.arcLength(poly, true) * 0.02, true)
    }

    // The first approximated curve with exactly four corners is taken as the quadrilateral.
    approxFour.firstOrNull { it.total() == 4L }?.let { approx ->
        return quadFromContour(approx).scale(resizeFactor)
    }

    return null
}

/**
 * Output size is the longer of each pair of opposite edges, e.g. top 300 and bottom 310 give width
 * 310; destination corners follow the source order so each maps to its matching rectangle corner.
 */
fun perspectiveTransform(src: Mat, dst: Mat, points: Quad, cache: QuadDetectionCache? = null) {
    val (tl, tr, br, bl) = points

    val w1 = distance(bl, br)
    val w2 = distance(tl, tr)

    val h1 = distance(tr, br)
    val h2 = distance(tl, bl)

    val maxWidth  = max(w1, w2)
    val maxHeight = max(h1, h2)

    val source = cache.orEmptySourcePoints()
    source.fromArray(tl, tr, br, bl)

    val destination = cache.orEmptyDestinationPoints()
    destination.fromArray(
            Point(0.0, 0.0),
            Point(maxWidth - 1, 0.0),
            Point(maxWidth - 1, maxHeight - 1),
            Point(0.0, maxHeight - 1))

    val transform = Imgproc.getPerspectiveTransform(source as Mat, destination as Mat)
    Imgproc.warpPerspective(src, dst, transform, Size(maxWidth, maxHeight))
}

private fun preprocessEdges(src: Mat, dst: Mat, cache: QuadDetectionCache?, useGrayscale: Boolean) {
    Imgproc.cvtColor(src, dst, 11)

    // Remove noise from the image.
    val blurAmount = if (useGrayscale) 7.0 else 5.0
    Imgproc.GaussianBlur(dst, dst, Size(blurAmount, blurAmount), 0.0)

    // Thresholds are derived from the mean and standard deviation of the image.
    val m: MatOfDouble = cache.orEmptyMean()
    val s: MatOfDouble = cache.orEmptyStdDev()
    Core.meanStdDev(dst, m, s)
    val mean = m.get(0, 0)[0]
    val stddev = s.get(0, 0)[0]
    val multiplier = if (useGrayscale) 2.0 else 1.0
    // With mean 120 and stddev 40, the Canny thresholds are 40 and 200 in grayscale mode
    // (multiplier 2) or 80 and 160 otherwise, clamped to 0..255.
    val lowerThreshold = max(0.0, mean - multiplier * stddev)
    val upperThreshold = min(255.0, mean + multiplier * stddev)

    Imgproc.Canny(dst, dst, lowerThreshold, upperThreshold)
}

private fun quadFromContour(approxCurve: MatOfPoint2f): Quad {
    val points = approxCurve.toArray()
    return quadFromPoints(points)
}

private fun quadFromPoints(points: Array<Point>): Quad {
    // findQuadrilateralEdge only passes curves of exactly four points, so this throw guards other
    // callers.
    if (points.size != 4) {
        throw IllegalArgumentException("Four points required")
    }

    // Corners are chosen by extremes of x+y and x−y; ties go to the first match, and one point can
    // fill two roles when extremes coincide.
    val bl = points.minBy { it.x + it.y }!!
    val tl = points.maxBy { it.x - it.y }!!
    val tr = points.maxBy { it.x + it.y }!!
    val br = points.minBy { it.x - it.y }!!

    return Quad(bl, tl, tr, br)
}

/**
 * Overwrites the given MatOfPoint and returns that same object.
 */
private fun Quad.setQuadPoints(quad: MatOfPoint): MatOfPoint {
    quad.fromArray(
            this.topLeft,
            this.topRight,
            this.bottomRight,
            this.bottomLeft)
    return quad
}

private fun distance(p1: Point, p2: Point): Double {
    return Math.sqrt(Math.pow(p1.x - p2.x, 2.0) + Math.pow(p1.y - p2.y, 2.0))
}

/**
 * Scales about the origin, e.g. (10, 20) by 4.0 gives (40, 80).
 */
fun Point.scalePoint(multiplier: Double): Point {
    return Point(x * multiplier, y * multiplier)
}
}
