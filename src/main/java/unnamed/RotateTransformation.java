/*
 * Glide bitmap transformation that rotates each decoded bitmap by a fixed number of degrees using
 * BitmapRotator.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

class RotateTransformation extends BitmapTransformation {
    final float degrees;

    public RotateTransformation(Context context, float degrees) {
        super(context);
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // The bitmap pool and the requested output size are not used; the result's size follows
        // from the rotation alone.
        return BitmapRotator.rotate(bitmap, this.degrees, false);
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache keys, so embedding the angle keeps results for different
        // rotations apart.
        return "RotateTransformation(degrees = " + degrees + ")";
    }
}
