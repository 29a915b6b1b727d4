/*
 * Circular progress indicator that opens with a disc growing into a ring, then shows determinate
 * progress as an arc, and can finish by filling the ring in a success color and carving a
 * checkmark out of it. The spinning and success flags choose the drawing mode in onDraw. While
 * either flag is set, the view draws a clipped filled circle whose radii the animations update;
 * otherwise it draws a track ring and a progress arc. Progress is kept as a float alongside the
 * base integer progress, and reset returns to the opening animation.
 */
package com.galtetor.app.base.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import unnamed.ShapeKeyFrames;
import unnamed.ShapeMorpher;
import unnamed.SystemUtils;
import unnamed.ViewIds;

public class SuccessCircleProgressBar extends ProgressBar {
  private final Paint ringPaint = new Paint();
  private final Paint strokePaint = new Paint();
  private final RectF bounds = new RectF();
  private final Path clipPath = new Path();
  private int strokeWidth;
  private int progressColor;
  private int successColor;
  private boolean spinning;
  private float targetProgress;
  private float progressValue;
  private boolean success;
  private float circleRadius;
  private float clipRadius;
  private ShapeMorpher checkmarkBuilder = new ShapeMorpher();
  private Path checkPath;
  private float animationStartProgress;
  /**
   * Grows the circle to its full radius while the hole radius grows with the square of time, so a
   * solid disc hollows into a ring. maxClipRadius reduces to maxRadius - strokeWidth. With width
   * 100 and stroke 10, maxRadius is 55 and the hole ends at 45; at t = 0.5 the radii are 27.5 and
   * 11.25.
   */
  private Animation enterAnimation = new Animation() {
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
      final float maxRadius = (bounds.width() / 2) + (strokeWidth / 2f);
      final float maxClipRadius = maxRadius - (strokeWidth / maxRadius) * maxRadius;
      circleRadius = maxRadius * interpolatedTime;
      clipRadius = maxClipRadius * (interpolatedTime * interpolatedTime);
      postInvalidate();
    }
  };

  private AnimationSet successAnimationSet;

  /**
   * Shrinks the hole by (1 - t) squared until the ring is a solid disc, while blending ringPaint
   * from the progress color to the success color.
   */
  private Animation fillAnimation = new Animation() {
    final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
      final float maxRadius = (bounds.width() / 2) + (strokeWidth / 2f);
      final float maxClipRadius = maxRadius - (strokeWidth / maxRadius) * maxRadius;
      final float inverted = 1 - interpolatedTime;
      circleRadius = maxRadius;
      clipRadius = maxClipRadius * (inverted * inverted);
      ringPaint.setColor((Integer) argbEvaluator.evaluate(interpolatedTime, progressColor, successColor));
      postInvalidate();
    }
  };

  /**
   * Blends linearly from startValue, captured from animationStartProgress on the first frame, to
   * targetProgress; going from 20 to 80, t = 0.5 gives 50.
   */
  private Animation progressAnimation = new Animation() {
    float startValue;
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
      if (interpolatedTime < 1E-3f) {
        startValue = animationStartProgress;
      }

      final float progressDiff = targetProgress - startValue;
      setProgressF(startValue + (progressDiff * Math.min(interpolatedTime, 1f)));
    }
  };

  /**
   * Rebuilds the checkmark path from the keyframes at every step, sized to bounds plus both stroke
   * margins.
   */
  private Animation checkAnimation = new Animation() {
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
      checkPath = checkmarkBuilder.interpolate(interpolatedTime,
        bounds.width() + strokeWidth * 2);
      postInvalidate();
    }
  };

  public SuccessCircleProgressBar(Context context) {
    super(context);
    init(null, 0);
  }

  public SuccessCircleProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public SuccessCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  /**
   * Reads the stroke color, progress color and stroke width from one styleable and the success
   * color from another, falling back to resource colors and a 10 dp stroke. It then sets up the
   * animations and starts the opening one right away.
   */
  private void init(AttributeSet attrs, int defStyle) {
    TypedArray typedArray = getContext().obtainStyledAttributes(
      attrs, ViewIds.Styleable.CircleProgressBar, defStyle, 0);
    Resources res = getResources();

    int strokeColor = typedArray.getColor(2, res.getColor(2131689708));
    progressColor = typedArray.getColor(1, res.getColor(2131689579));
    strokeWidth = typedArray.getDimensionPixelSize(0, SystemUtils.dpToPx(getContext(), 10));
    typedArray.recycle();

    typedArray = getContext().obtainStyledAttributes(
      attrs, ViewIds.Styleable.SuccessCircleProgressBar, defStyle, 0);

    successColor = typedArray.getColor(0, res.getColor(2131689581));
    typedArray.recycle();

    strokePaint.setColor(strokeColor);
    strokePaint.setAntiAlias(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(strokeWidth);

    ringPaint.setColor(progressColor);
    ringPaint.setAntiAlias(true);
    ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    ringPaint.setStrokeCap(Paint.Cap.SQUARE);
    ringPaint.setStrokeWidth(strokeWidth);
    ringPaint.setShadowLayer(5, 0, 3, 0x33000000);
    // A software layer lets the shadow set on ringPaint be drawn, since hardware drawing ignores
    // shadow layers on shapes on older Android versions.
    setLayerType(LAYER_TYPE_SOFTWARE, ringPaint);

    setIndeterminate(false);
    progressValue = 0;
    setMax(100);

    checkmarkBuilder.addKeyFrames(ShapeKeyFrames.keyFrames);
    success = false;

    fillAnimation.setDuration(333);
    fillAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

    checkAnimation.setDuration(266);
    // Starts once fillAnimation's 333 ms have passed, so the checkmark is cut only after the disc
    // is full.
    checkAnimation.setStartOffset(333);
    checkAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

    // false lets each child keep its own interpolator.
    successAnimationSet = new AnimationSet(false);
    successAnimationSet.addAnimation(fillAnimation);
    successAnimationSet.addAnimation(checkAnimation);

    progressAnimation.setDuration(500);
    progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

    // Drawing stays in circle mode until enterAnimation ends and its listener clears spinning.
    spinning = true;
    enterAnimation.setDuration(500);
    enterAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    enterAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        spinning = true;
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        spinning = false;
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    startAnimation(enterAnimation);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Squares the view on the smaller side and pads every side by a stroke width, because the arc
    // stroke is centered on bounds. Example: 200 by 300 with stroke 10 measures 220 by 220, and
    // bounds span 10 to 210.
    final int desiredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
    final int desiredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
    final int minSize = Math.min(desiredWidth, desiredHeight);

    setMeasuredDimension(minSize + strokeWidth * 2, minSize + strokeWidth * 2);

    bounds.set(strokeWidth, strokeWidth, strokeWidth + minSize, minSize + strokeWidth);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // DIFFERENCE clipping removes the hole circle, and after success the checkmark too, from the
    // filled circle, leaving either a ring or a disc with a check cut out of it.
    if (spinning || success) {
      ringPaint.setStyle(Paint.Style.FILL);
      strokePaint.setStyle(Paint.Style.FILL);

      final int saveCount = canvas.save();

      clipPath.reset();
      clipPath.addCircle(bounds.centerX(), bounds.centerY(), clipRadius, Path.Direction.CW);

      if (success) {
        clipPath.addPath(checkPath);
      }

      canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

      if (success) {
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), circleRadius, ringPaint);
      } else {
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), circleRadius, strokePaint);
      }

      canvas.restoreToCount(saveCount);
    } else {
      ringPaint.setStyle(Paint.Style.STROKE);
      strokePaint.setStyle(Paint.Style.STROKE);

      float sweep;
      // The sweep starts at 270 degrees, which is the top; progress 25 of 100 gives 90 degrees. A
      // max of 0 draws no arc instead of dividing by zero.
      if (getMax() == 0) {
        sweep = 0;
      } else {
        sweep = (getProgressF() / (float) getMax()) * 360f;
      }

      canvas.drawArc(bounds, 0, 360, false, strokePaint);
      canvas.drawArc(bounds, 270, sweep, false, ringPaint);
    }
  }

  /**
   * Cancels and rewinds both animations, restores the progress color that fillAnimation blended
   * away, zeroes progress and replays the opening.
   */
  public void reset() {
    successAnimationSet.cancel();
    successAnimationSet.reset();
    enterAnimation.cancel();
    enterAnimation.reset();
    spinning = true;
    success = false;
    ringPaint.setColor(progressColor);
    setProgressF(0);
    startAnimation(enterAnimation);
  }

  /**
   * The listener goes on checkAnimation, the later of the two, so it is told when the checkmark
   * finishes. success is set right after, which switches onDraw to the filled mode.
   */
  public void startSuccessAnimation(Animation.AnimationListener listener) {
    checkAnimation.setAnimationListener(listener);
    startAnimation(successAnimationSet);
    success = true;
  }

  /**
   * Clamps only at the top, to max. While spinning or success is set, the target is stored but
   * nothing animates. Otherwise any running animation is cancelled so the new one starts from the
   * current float progress.
   */
  public synchronized void animateToProgress(float progress) {
    targetProgress = Math.min(progress, getMax());
    // if we aren't animating some other thing, play a progress change
    if (!spinning && !success) {
      Animation current = getAnimation();
      // cancel the current animation here if there is one
      if (current != null) {
        current.cancel();
        current.reset();
        setAnimation(null);
      }
      if (getAnimation() == null) {
        animationStartProgress = getProgressF();
        startAnimation(progressAnimation);
      }
    }
  }

  public void setProgressF(float value) {
    // Keeps the float for drawing and passes a truncated int to the base class, so 42.7 becomes
    // 42.
    progressValue = Math.min(value, getMax());
    setProgress((int) progressValue);
  }

  public float getProgressF() {
    return progressValue;
  }

  @Override
  public void setProgress(int progress) {
    // The posted invalidate redraws the arc, since onDraw reads the float progress.
    super.setProgress(progress);
    postInvalidate();
  }
}
