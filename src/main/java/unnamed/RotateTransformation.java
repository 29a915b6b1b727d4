package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

class RotateTransformation extends wc {
    final float degrees;

    public RotateTransformation(Context context, float degrees) {
        super(context);
        this.degrees = degrees;
    }

    @Override
    protected Bitmap a(tw pool, Bitmap bitmap, int outWidth, int outHeight) {
        // The pool and output size are ignored; only the angle is used.
        return BitmapRotator.rotate(bitmap, this.degrees, false);
    }

    @Override
    public String a() {
        // The text includes the angle, so instances with different angles give different strings.
        return "RotateTransformation(degrees = " + degrees + ")";
    }
}
