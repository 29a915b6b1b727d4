/*
 * Crops a bitmap to a detected quadrilateral with OpenCV and then rotates the result by the given
 * angle.
 */
package unnamed

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import org.opencv.android.Utils
import org.opencv.core.Mat

fun documentTransform(rotation: Int, quad: Quad, bitmap: Bitmap, reuse: BitmapPool? = null): Bitmap {
    val targetFormat = bitmap.config ?: Bitmap.Config.RGB_565
    val mat = Mat()
    Utils.bitmapToMat(bitmap, mat)

    // The quad is scaled against the rotated frame, so width and height swap for 90 or 270: a
    // 3000x4000 bitmap at rotation 90 gives w=4000 and h=3000.
    val w = if (rotation % 180 == 0) bitmap.width else bitmap.height
    val h = if (rotation % 180 == 0) bitmap.height else bitmap.width
    val scaled = quad.scaledTo(w, h)
    QuadDetector.perspectiveTransform(mat, mat, scaled)

    // A pooled bitmap is tried first, then a new one. If neither is available, the input bitmap is
    // returned unchanged after the Mat is released.
    var dst = reuse?.get(mat.width(), mat.height(), targetFormat)
            ?: Bitmap.createBitmap(mat.width(), mat.height(), targetFormat)
            ?: return bitmap.also { mat.release() }

    Utils.matToBitmap(mat, dst)
    mat.release()

    if (rotation > 0) {
        // A failed rotation also falls back to the original input bitmap.
        dst = BitmapRotator.rotate(dst, rotation) ?: return bitmap
    }

    return dst
}
