/*
 * Runs the document crop-and-rotate step as a Glide bitmap transformation and ignores the
 * requested output size. The id includes rotation and quad so that each distinct crop gets its own
 * cache entry.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class DocumentDetectionTransformation(private val rotation: Int, private val quad: Quad, private val context: Context)
    : BitmapTransformation(context) {

    override fun transform(pool: BitmapPool, bitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return documentTransform(rotation, quad, bitmap, pool)
    }

    override fun getId(): String {
        return "DocumentDetectionTransformation(rotation=$rotation, quad=$quad)"
    }
}
