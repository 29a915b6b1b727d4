package unnamed

import org.opencv.core.Mat
import org.opencv.core.MatOfDouble
import org.opencv.core.MatOfPoint
import org.opencv.core.MatOfPoint2f

/**
 * Buffers reused by the QuadDetector functions from one camera frame to the next, so a preview
 * running detection on every frame doesn't allocate new native matrices each time.
 */
class QuadDetectionCache {
    private val mask = Mat()
    private val resized = Mat()
    private val hierarchy = Mat()
    private val sourcePoints = MatOfPoint2f()
    private val destinationPoints = MatOfPoint2f()
    private val quadContour = MatOfPoint()
    private val mean = MatOfDouble()
    private val stdDev = MatOfDouble()
    // findQuadrilateralEdge approximates at most three contours.
    private val approxCurves = List(3) { MatOfPoint2f() }

    fun mask(): Mat = mask

    fun resized(): Mat = resized

    fun hierarchy(): Mat = hierarchy

    fun sourcePoints(): MatOfPoint2f = sourcePoints

    fun destinationPoints(): MatOfPoint2f = destinationPoints

    fun quadContour(): MatOfPoint = quadContour

    fun mean(): MatOfDouble = mean

    fun stdDev(): MatOfDouble = stdDev

    fun approxCurves(): List<MatOfPoint2f> = approxCurves
}
