/*
 * A FrameLayout that clips its drawing to a circle with an animated radius. startReveal records
 * the centre, builds a ValueAnimator from a computed maximum radius down to zero, and returns it
 * without starting it. Each update stores the radius and schedules a redraw, and onDraw clips to
 * that circle while the animation runs and after it ends. The maximum radius uses the size cached
 * in onMeasure, so startReveal should be called after the view has been measured.
 */
package com.galtetor.app.lockscreen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CircleRevealFrameLayout extends FrameLayout {

  private float centerX = 0;
  private float centerY = 0;
  /**
   * Starts at 1 and changes only through animator updates.
   */
  private float radius = 1;
  private float viewWidth;
  private float viewHeight;
  /**
   * Stays true after the animation ends, so the final clip keeps being applied until a new
   * animator is created.
   */
  private boolean revealEnded = false;
  private final Path revealPath = new Path();
  private ValueAnimator revealAnimator = null;

  public CircleRevealFrameLayout(Context context) {
    super(context);
    configureLayer();
  }

  public CircleRevealFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    configureLayer();
  }

  public CircleRevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    configureLayer();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CircleRevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    configureLayer();
  }

  private void configureLayer() {
    // Below API 18 the view is drawn on a software layer
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    // No clipping happens before the first startReveal, or while an animator exists but has
    // neither started nor ended.
    if (revealAnimator != null && (revealAnimator.isRunning() || revealEnded)) {
      // Below API 18 on a hardware canvas the reveal is skipped; otherwise drawing is clipped to the circle
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && canvas.isHardwareAccelerated()) {
        revealAnimator.end();
      } else {
        revealPath.rewind();
        revealPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.clipPath(revealPath);
      }
    }
    super.onDraw(canvas);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewHeight = getMeasuredHeight();
    viewWidth = getMeasuredWidth();
  }

  public Animator startReveal(int x, int y) {
    float maxRadius = computeMaxRadius(x, y);
    return createRevealAnimator(x, y, maxRadius, 0f);
  }

  private float computeMaxRadius(int x, int y) {
    // Example with width 1000, height 2000 and point (200, 500): max(1000, 800, 500, 1500) = 1500.
    return maxOf(viewWidth, viewWidth - x, y, viewHeight - y);
  }

  private Animator createRevealAnimator(int x, int y, float startRadius, float endRadius) {
    revealEnded = false;
    centerX = x;
    centerY = y;

    // startReveal passes the maximum as startRadius and 0 as endRadius, so the circle shrinks to
    // nothing; the caller must start the returned animator.
    revealAnimator = ValueAnimator.ofFloat(startRadius, endRadius);
    revealAnimator.addUpdateListener(this::onRevealUpdate);
    revealAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        revealEnded = false;
      }
      @Override public void onAnimationEnd(Animator animation) {
        revealEnded = true;
      }
    });
    return revealAnimator;
  }

  public void onRevealUpdate(ValueAnimator valueAnimator) {
    radius = (float) valueAnimator.getAnimatedValue();
    // postInvalidate schedules a redraw and can be called from a non-UI thread.
    postInvalidate();
  }

  /**
   * Expects at least one argument, since it reads numbers[0] unconditionally.
   */
  private float maxOf(float... numbers) {
    float max = numbers[0];
    for (int i = 1; i < numbers.length; i++) {
      max = Math.max(max, numbers[i]);
    }
    return max;
  }

}
