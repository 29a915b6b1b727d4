package unnamed

import android.content.Context
import android.graphics.Bitmap

class DocumentDetectionTransformation(private val rotation: Int, private val quad: Quad, private val context: Context)
    : wc(context) {

    /**
     * outWidth and outHeight are ignored; the output size comes from the quad.
     */
    override fun a(pool: tw, bitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return documentTransform(rotation, quad, bitmap, pool)
    }

    /**
     * The quad is part of the returned string, so transformations with different quads give
     * different strings.
     */
    override fun a(): String {
        return "DocumentDetectionTransformation(quad=$quad)"
    }
}
