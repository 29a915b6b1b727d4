package unnamed

import java.util.ArrayList
import kotlin.math.max
import kotlin.math.min
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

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

fun QuadDetectionCache?.orEmptySourcePoints(): dti {
    return this?.sourcePoints() ?: dti()
}

fun QuadDetectionCache?.orEmptyDestinationPoints(): dti {
    return this?.destinationPoints() ?: dti()
}

fun QuadDetectionCache?.orEmptyQuadContour(): dth {
    return this?.quadContour() ?: dth()
}

fun QuadDetectionCache?.orEmptyMean(): dtg {
    return this?.mean() ?: dtg()
}

fun QuadDetectionCache?.orEmptyStdDev(): dtg {
    return this?.stdDev() ?: dtg()
}

fun QuadDetectionCache?.pointsAt(idx: Int): dti {
    return this?.approxCurves()?.get(idx) ?: dti()
}

fun drawEdgeQuadrilateral(
        src: Mat,
        dst: Mat,
        edge: Quad,
        thickness: Int = 12,
        lineColor: dtl = dtl(0.0, 185.0, 255.0),
        edgeAlpha: Double = 0.6,
        cache: QuadDetectionCache? = null) {
    val temp = cache.orEmptyMat()
    temp.a(src.i(), src.k())
    // A cached buffer may still hold the previous call's drawing, so it is cleared first.
    temp.a(dtl(0.0))
    val quad = edge.setQuadPoints(cache.orEmptyQuadContour())
    Imgproc.a(temp, quad, dtl(255.0, 255.0, 255.0))
    Core.a(temp, src, temp)
    Imgproc.a(temp, listOf(quad), 0, lineColor, thickness)
    // The two weights always sum to 1, which is 0.6 for the overlay and 0.4 for the source by
    // default.
    Core.a(temp, edgeAlpha, src, 1 - edgeAlpha, 0.0, dst)
}

fun findQuadrilateralEdge(image: Mat, cache: QuadDetectionCache? = null, isGrayscale: Boolean = false): Quad? {
    // Work on a copy whose longer side is 500 px; the result is scaled back by this factor.
    val resizeFactor = max(image.m(), image.l()) / 500.0

    val d = cache.orEmptyResizedMat()
    Imgproc.a(image, d, dtm(image.m() / resizeFactor, image.l() / resizeFactor))

    preprocessEdges(d, d, cache, isGrayscale)

    Imgproc.a(d, d, 3,
            Imgproc.a(0, dtm(7.0, 7.0), dtj(1.0, 1.0)))

    val polygons = ArrayList<dth>()
    Imgproc.a(d, polygons, cache.orEmptyHierarchyMat(), 0, 3)

    // Drop small contours and free their memory.
    val filtered = ArrayList<dth>()
    for (poly in polygons) {
        // The area limit is measured in the 500 px image. Contours at or below it are released
        // immediately.
        if (Imgproc.a(poly as Mat) > 1000) {
            filtered.add(poly)
        } else {
            poly.g()
        }
    }

    if (filtered.size < 1) {
        return null
    }

    if (filtered.size > 1) {
        filtered.sortByDescending { Imgproc.a(it as Mat) }
    }

    // At most three contours are approximated, and each goes into its own indexed cache buffer.
    val largestFour = filtered.subList(0, min(3, filtered.size))
    val approxFour = ArrayList<dti>()
    for ((i, poly) in largestFour.withIndex()) {
        val approx = cache.pointsAt(i)
        poly.a(approx as Mat, dtf.v)
        approxFour.add(approx)
    }

    // Released only after conversion, because the approximations are separate copies.
    for (poly in filtered) {
        poly.g()
    }

    for (poly in approxFour) {
        // The tolerance is 2% of the perimeter, so a 1000 px perimeter allows 20 px. The curve is
        // simplified in place.
        Imgproc.a(poly, poly, Imgproc.a(poly, true) * 0.02, true)
    }

    // The first approximated curve with exactly four corners is taken as the quadrilateral.
    approxFour.firstOrNull { it.j() == 4L }?.let { approx ->
        return quadFromContour(approx).scale(resizeFactor)
    }

    return null
}

fun perspectiveTransform(src: Mat, dst: Mat, points: Quad, cache: QuadDetectionCache? = null) {
    val (tl, tr, br, bl) = points

    val w1 = distance(bl, br)
    val w2 = distance(tl, tr)

    val h1 = distance(tr, br)
    val h2 = distance(tl, bl)

    // The longer of each pair of opposite sides sets the output size, for example widths 400 and
    // 380 give 400.
    val maxWidth  = max(w1, w2)
    val maxHeight = max(h1, h2)

    val source = cache.orEmptySourcePoints()
    source.a(tl, tr, br, bl)

    val destination = cache.orEmptyDestinationPoints()
    // The corners follow the source order, and the last pixel sits at size - 1 because coordinates
    // are zero-based.
    destination.a(
            dtj(0.0, 0.0),
            dtj(maxWidth - 1, 0.0),
            dtj(maxWidth - 1, maxHeight - 1),
            dtj(0.0, maxHeight - 1))

    val transform = Imgproc.a(source as Mat, destination as Mat)
    Imgproc.a(src, dst, transform, dtm(maxWidth, maxHeight))
}

private fun preprocessEdges(src: Mat, dst: Mat, cache: QuadDetectionCache?, useGrayscale: Boolean) {
    Imgproc.a(src, dst, 11)

    // Remove noise from the image.
    val blurAmount = if (useGrayscale) 7.0 else 5.0
    Imgproc.a(dst, dst, dtm(blurAmount, blurAmount), 0.0)

    // Thresholds are derived from the mean and standard deviation of the image.
    val m: dtg = cache.orEmptyMean()
    val s: dtg = cache.orEmptyStdDev()
    Core.a(dst, m, s)
    // Only the first channel's statistics are used.
    val mean = m.b(0, 0)[0]
    val stddev = s.b(0, 0)[0]
    val multiplier = if (useGrayscale) 2.0 else 1.0
    // With mean 120 and stddev 40 this gives 80..160, or 40..200 for grayscale. The result is
    // clamped to 0..255.
    val lowerThreshold = max(0.0, mean - multiplier * stddev)
    val upperThreshold = min(255.0, mean + multiplier * stddev)

    Imgproc.a(dst, dst, lowerThreshold, upperThreshold)
}

private fun quadFromContour(approxCurve: dti): Quad {
    val points = approxCurve.n()
    return quadFromPoints(points)
}

private fun quadFromPoints(points: Array<dtj>): Quad {
    // Throws IllegalArgumentException unless there are exactly four points.
    if (points.size != 4) {
        throw IllegalArgumentException("Four points required")
    }

    // Each corner is the point with the extreme a + b or a - b. With four points present, the `!!`
    // never throws.
    val bl = points.minBy { it.a + it.b }!!
    val tl = points.maxBy { it.a - it.b }!!
    val tr = points.maxBy { it.a + it.b }!!
    val br = points.minBy { it.a - it.b }!!

    return Quad(bl, tl, tr, br)
}

private fun Quad.setQuadPoints(quad: dth): dth {
    // Corners are written clockwise from top-left into the supplied contour, so the cache buffer
    // is reused.
    quad.a(
            this.topLeft,
            this.topRight,
            this.bottomRight,
            this.bottomLeft)
    return quad
}

private fun distance(p1: dtj, p2: dtj): Double {
    return Math.sqrt(Math.pow(p1.a - p2.a, 2.0) + Math.pow(p1.b - p2.b, 2.0))
}

fun dtj.scalePoint(multiplier: Double): dtj {
    return dtj(a * multiplier, b * multiplier)
}
