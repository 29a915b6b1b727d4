/*
 * Glide bitmap transformation that hands each bitmap to BitmapRotator.blur with the configured
 * scale and radius, ignoring the pool and target size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

class BlurTransformation extends BitmapTransformation{
    private final int radius;
    private final int scale;

    public BlurTransformation(Context context, int radius, int scale) {
        super(context);
        this.radius = radius;
        this.scale = scale;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return BitmapRotator.blur(toTransform, scale, radius, false);
    }


    @Override
    public String getId() {
        // Both parameters go into the id, so radius 5 with scale 2 gives "BlurTransformation(r =
        // 5, scale = 2)", distinct from other settings.
        return "BlurTransformation(r = " + radius + ", scale = " + scale + ")";
    }
}
