package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;

/**
 * A drawable resource tinted with one colour, e.g. a badge icon in the theme's accent colour.
 * Built with a gravity, the icon keeps its own colours and size and is placed by that gravity
 * (within the insets) over a scrim of the given colour that fills the bounds, as on album covers.
 */
public class BadgeDrawable extends Drawable {
    private final Drawable icon;
    public final int drawableId;
    private final Paint scrimPaint;
    private final int gravity;
    private final Rect insets = new Rect();
    private int scrimAlpha = 255;

    public BadgeDrawable(Context context, int drawableRes, int color) {
        Drawable source = ContextCompat.getDrawable(context, drawableRes);
        icon = DrawableCompat.wrap(source).mutate();
        DrawableCompat.setTint(icon, color);
        drawableId = drawableRes;
        scrimPaint = null;
        gravity = Gravity.FILL;
    }

    public BadgeDrawable(Context context, int drawableRes, int scrimColor, int gravity) {
        icon = ContextCompat.getDrawable(context, drawableRes).mutate();
        drawableId = drawableRes;
        scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scrimPaint.setColor(scrimColor);
        this.gravity = gravity;
    }

    public void setInsets(int left, int top, int right, int bottom) {
        insets.set(left, top, right, bottom);
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    public void setScrimAlpha(int alpha) {
        scrimAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (scrimPaint != null) {
            // The scrim colour's own alpha is scaled by the scrim alpha
            int color = scrimPaint.getColor();
            scrimPaint.setAlpha(Color.alpha(color) * scrimAlpha / 255);
            canvas.drawRect(getBounds(), scrimPaint);
            scrimPaint.setColor(color);
        }
        icon.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (scrimPaint == null) {
            icon.setBounds(bounds);
        } else {
            Rect container = new Rect(bounds.left + insets.left, bounds.top + insets.top,
                    bounds.right - insets.right, bounds.bottom - insets.bottom);
            Rect placed = new Rect();
            Gravity.apply(gravity, icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), container, placed);
            icon.setBounds(placed);
        }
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
