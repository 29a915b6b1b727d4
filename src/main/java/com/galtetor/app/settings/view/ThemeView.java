/*
 * Custom view that draws a filled circle in a set color, sized to its shorter side and centered,
 * plus a centered check icon when selected. Every constructor calls init, which sets up the paint,
 * which is red until setColor is called. init also loads the check drawable the first time any
 * instance is built. onMeasure records the measured size in bounds, which onDraw uses for the
 * circle's center and size.
 */
package com.galtetor.app.settings.view;

import com.galtetor.app.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import android.support.v4.content.ContextCompat;

public class ThemeView extends View {
  private Paint paint;
  private Rect bounds;
  /**
   * Static, so all instances share one drawable whose bounds are fixed to its intrinsic size.
   */
  private static Drawable checkDrawable;
  private boolean selected;

  public ThemeView(Context context) {
    super(context);
    init();
  }

  public ThemeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ThemeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
    if (checkDrawable == null) {
      checkDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_done_white_24dp);
      // If the resource cannot be loaded it stays null, and onDraw then skips the icon.
      if (checkDrawable != null) {
        checkDrawable.setBounds(new Rect(0, 0,
            checkDrawable.getIntrinsicWidth(), checkDrawable.getIntrinsicHeight()));
      }
    }
    bounds = new Rect();
    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    paint.setColor(0xFFFF0000);
    selected = false;
  }

  @Override
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Holds the shorter side, which is the diameter: for 120x80 it is 80, so the circle has radius
    // 40 centered at (60, 40).
    int radius = bounds.width() > bounds.height() ? bounds.height() : bounds.width();
    canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius / 2f, paint);

    if (selected && checkDrawable != null) {
      // Saving and restoring keeps the translation from affecting anything drawn later on this
      // canvas.
      int id = canvas.save();
      Rect iconBounds = checkDrawable.getBounds();
      // Moves the origin so the icon sits centered: a 24x24 icon in a 120x80 view is drawn at (48,
      // 28).
      canvas.translate(bounds.centerX() - iconBounds.width() / 2f, bounds.centerY() - iconBounds.height() / 2f);
      checkDrawable.draw(canvas);
      canvas.restoreToCount(id);
    }
  }

  public void setColor(int color) {
    paint.setColor(color);
    // postInvalidate allows a color change from a non-UI thread to schedule a redraw.
    postInvalidate();
  }
}
