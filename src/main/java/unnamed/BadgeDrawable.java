package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * A drawable resource tinted with one colour, e.g. a badge icon in the theme's accent colour.
 */
public class BadgeDrawable extends Drawable {
    private final Drawable icon;

    public BadgeDrawable(Context context, int drawableRes, int color) {
        Drawable source = ContextCompat.getDrawable(context, drawableRes);
        icon = DrawableCompat.wrap(source).mutate();
        DrawableCompat.setTint(icon, color);
    }

    @Override
    public void draw(Canvas canvas) {
        icon.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        icon.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return icon.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return icon.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        icon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        icon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
