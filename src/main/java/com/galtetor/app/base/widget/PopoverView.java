/*
 * Draws a full-screen dimmed overlay over an activity's content with a transparent hole cut around
 * a target area, plus an optional card and arrow pointing at that hole. The static show method
 * attaches the overlay to the content frame and fades it in. onMeasure renders the dim layer and
 * the hole once into an offscreen bitmap, which onDraw copies to the screen, and onLayout places
 * the card and arrow next to the hole. Touches inside the hole notify the listener and fade the
 * overlay out, while all other touches stop here. The Punchout classes supply the hole's shape and
 * bounds.
 */
package com.galtetor.app.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.ajalt.reprint.module.spass.R;

import unnamed.DisplayUtils;
import unnamed.PopoverSteps;

public class PopoverView extends FrameLayout {
  /**
   * Shape cut out of the dim layer; its bounds are shifted into local coordinates during the first
   * measure and then used for hit testing.
   */
  private final Punchout punchout;
  /**
   * Area the card and arrow are placed around; it is also shifted into local coordinates when the
   * bitmap is built.
   */
  private final RectF punchoutBounds;
  private final FrameLayout parentLayout;
  private final DisplayMetrics metrics;
  /**
   * Offscreen dim layer with the hole already cleared; created on the first measure, copied in
   * onDraw and recycled on detach.
   */
  private Bitmap bitmap;
  private Canvas bitmapCanvas;
  private final CardView card;
  private final View contentView;
  private final TextView titleView;
  private final TextView bodyView;
  private final ArrowView arrow;
  private View.OnClickListener clickListener;

  /**
   * Callers pass the punchout and its bounds in screen coordinates; a null popover gives only the
   * dimmed overlay with its hole. The view covers the whole content frame and starts fully
   * transparent, then fades in over 500 ms.
   */
  public static PopoverView show(Activity activity, Punchout punchout, RectF punchoutBounds, PopoverSteps.Popover popover) {
    FrameLayout parentLayout = (FrameLayout) activity.findViewById(android.R.id.content);
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
      .MATCH_PARENT);
    DisplayMetrics metrics = new DisplayMetrics();
    // Read from the window's display before the view exists, so positionViews can clamp the card
    // against the screen size.
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    PopoverView popoverView = new PopoverView(parentLayout, metrics, punchout, punchoutBounds, popover);
    parentLayout.addView(popoverView, layoutParams);
    popoverView.setAlpha(0);
    popoverView.animate()
      .alpha(1)
      .setInterpolator(new AccelerateInterpolator())
      .setDuration(500)
      .start();
    return popoverView;
  }

  private PopoverView(FrameLayout parentLayout, DisplayMetrics metrics, Punchout punchout, RectF punchoutBounds, PopoverSteps.Popover popover) {
    super(parentLayout.getContext());
    // Inflates the child layout directly into this view, so the card, arrow and text views looked
    // up below are its children.
    inflate(getContext(), 2130968838, this);

    this.punchout = punchout;
    this.punchoutBounds = punchoutBounds;
    this.parentLayout = parentLayout;
    this.metrics = metrics;

    card = ((CardView) findViewById(2131755433));
    contentView = findViewById(2131755734);
    titleView = ((TextView) findViewById(R.id.title));
    bodyView = ((TextView) findViewById(2131755528));
    arrow = (ArrowView) findViewById(2131755670);

    // Without a popover there is nothing to point at, so the card and arrow are hidden and
    // onLayout skips positioning them.
    if (popover != null) {
      titleView.setText(popover.getTitle());
      bodyView.setText(popover.getBody());
    } else {
      card.setVisibility(GONE);
      arrow.setVisibility(GONE);
    }

    // FrameLayout skips onDraw by default; clearing this flag lets the overlay bitmap be painted.
    setWillNotDraw(false);
  }

  /**
   * Fades out over 500 ms and only then removes the view from its parent, which detaches it and
   * frees the bitmap.
   */
  public void dismiss() {
    animate()
      .alpha(0)
      .setInterpolator(new AccelerateInterpolator())
      .setDuration(500)
      .setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          parentLayout.removeView(PopoverView.this);
        }
      })
      .start();
  }

  public void setArrowVisibility(int visibility) {
    arrow.setVisibility(visibility);
  }

  public void setPunchoutClickListener(View.OnClickListener listener) {
    this.clickListener = listener;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Before the first measure there is no bitmap, so nothing is drawn here; the children draw on
    // top of it afterwards.
    if (bitmap != null && bitmapCanvas != null) {
      canvas.drawBitmap(bitmap, 0, 0, null);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // The bitmap is built only once, at the first measured size; later measures reuse it.
    if (bitmap == null) {
      bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
      bitmapCanvas = new Canvas(bitmap);
      // SRC mode overwrites every pixel with the dim color, alpha included, instead of blending
      // with it.
      bitmapCanvas.drawColor(parentLayout.getContext().getResources().getColor(2131689504), PorterDuff.Mode.SRC);

      // The punchout is given in screen coordinates, so shift it into this view's local coordinates
      int[] location = new int[2];
      getLocationOnScreen(location);
      punchoutBounds.offset(-location[0], -location[1]);
      punchout.offset(-location[0], -location[1]);

      // Drawn after the fill, so the punchout's clear paint erases a transparent hole through the
      // dim layer.
      punchout.draw(bitmapCanvas);
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Positions only when a popover was given, because positionViews reads the children's measured
    // sizes.
    if (card.getVisibility() == VISIBLE) {
      positionViews();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean consume = true;
    // Event coordinates are local, which matches the bounds shifted during measure.
    if (punchout.bounds.contains(event.getX(), event.getY())) {
      if (clickListener != null) {
        clickListener.onClick(this);
      }

      // Any event inside the hole both notifies the listener and starts the fade-out; returning
      // false leaves the event unconsumed, so the parent can pass it to views underneath.
      dismiss();
      consume = false;
    }

    return consume;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Intercepting routes every event to onTouchEvent above, so the card's children never receive
    // touches.
    return true; // consume all interceptable events so clickthru stops here
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (bitmap != null) {
      bitmap.recycle();
    }
  }

  /**
   * Centers the arrow horizontally on the punchout and puts the card above it, or below when the
   * space above is too small, then clamps the card inside 16 dp screen margins. Example at density
   * 1 with a 200 px wide card and a punchout centered at x 20: cardX is 20 - 100 = -80, clamped to
   * 16, while the arrow stays centered on x 20.
   */
  private void positionViews() {
    final int marginHorizontalPx = DisplayUtils.dpToPx(getContext(), 16);
    final int marginVerticalPx = DisplayUtils.dpToPx(getContext(), 16);
    // 24 dp of padding on each side, added to the content's measured size to estimate the card
    // size.
    final int cardPadding = 2 * DisplayUtils.dpToPx(getContext(), 24);

    final int cardWidth = contentView.getMeasuredWidth() + cardPadding;
    final int cardHeight = contentView.getMeasuredHeight() + cardPadding;
    final int arrowHeight = arrow.getMeasuredHeight();
    final int arrowWidth = arrow.getMeasuredWidth();

    final float maxCardX = metrics.widthPixels - cardWidth - marginHorizontalPx;
    final float maxCardY = metrics.heightPixels - cardHeight - marginVerticalPx;

    final float arrowX = punchoutBounds.centerX() - arrowWidth / 2f;
    float arrowY = 0;
    float cardY = 0;
    final float cardX = punchoutBounds.centerX() - cardWidth / 2f;

    // Place the card below the punchout when there is no room above it
    if (punchoutBounds.top - arrowHeight - cardHeight < marginVerticalPx) {
      // Leaves an 8 dp gap between the punchout and the arrow.
      arrowY = punchoutBounds.bottom + DisplayUtils.dpToPx(getContext(), 8);
      // The card overlaps the arrow by 2 dp so the two look joined; in the other branch the card's
      // bottom reaches 2 dp into the arrow.
      cardY = arrowY + arrowHeight - DisplayUtils.dpToPx(getContext(), 2);
      arrow.setIsFacingUp(true);
    } else {
      arrowY = punchoutBounds.top - arrowHeight - DisplayUtils.dpToPx(getContext(), 8);
      cardY = arrowY - cardHeight + DisplayUtils.dpToPx(getContext(), 2);
      arrow.setIsFacingUp(false);
    }

    arrow.setX(arrowX);
    arrow.setY(arrowY);
    // Only the card is clamped. Math.min caps it at the right or bottom limit first and Math.max
    // then enforces the margin, so the margin wins when the card is larger than the space.
    card.setX(Math.max(marginHorizontalPx, Math.min(cardX, maxCardX)));
    card.setY(Math.max(marginVerticalPx, Math.min(cardY, maxCardY)));
  }

  /**
   * Triangle pointer filled with a theme color, pointing up at a punchout below the card or down
   * at one above it. Its path comes from the measured size, so it can only be built after measure.
   */
  public static class ArrowView extends View {
    private Path path;
    private Paint paint;
    private boolean facingUp;

    public ArrowView(Context context) {
      super(context);
      initPaint();
    }

    public ArrowView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initPaint();
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initPaint();
    }

    @TargetApi(21)
    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      initPaint();
    }

    private void initPaint() {
      paint = new Paint();
      paint.setStyle(Paint.Style.FILL_AND_STROKE);
      paint.setAntiAlias(true);
      paint.setColor(DisplayUtils.resolveAttrData(getContext(), 2130772431));
      paint.setStrokeJoin(Paint.Join.ROUND);
      paint.setStrokeCap(Paint.Cap.ROUND);
      paint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2));
    }

    /**
     * Rebuilds the path only when the direction changes; the field starts as false, so a first
     * call with false leaves path null until onDraw builds it.
     */
    public void setIsFacingUp(boolean facingUp) {
      if (this.facingUp != facingUp) {
        this.facingUp = facingUp;
        updatePath();
      }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
      // Built lazily here because the measured sizes are known by the time drawing starts.
      if (path == null) {
        updatePath();
      }
      canvas.drawPath(path, paint);
    }

    /**
     * Facing up, the apex is at the top center and the base runs along the bottom; facing down,
     * the apex is at the bottom center and the base runs along the top. postInvalidate requests a
     * redraw from any thread.
     */
    private void updatePath() {
      path = new Path();

      if (facingUp) {
        path.moveTo(0, getMeasuredHeight());
        path.lineTo(getMeasuredWidth() / 2f, 0);
        path.lineTo(getMeasuredWidth(), getMeasuredHeight());
        path.lineTo(0, getMeasuredHeight());
      } else {
        path.offset(0, 0);
        path.lineTo(getMeasuredWidth() / 2f, getMeasuredHeight());
        path.lineTo(getMeasuredWidth(), 0);
        path.lineTo(0, 0);
      }

      postInvalidate();
    }
  }

  /**
   * Shape of the hole cut through the overlay. Subclasses draw it with clearPaint and must shift
   * their own geometry in offset so it stays aligned with bounds.
   */
  public static abstract class Punchout {
    /**
     * Shared by all punchouts and created by the first constructor call; CLEAR mode makes the
     * covered pixels fully transparent whatever the color.
     */
    protected static Paint clearPaint;
    /**
     * Holds the caller's rectangle itself rather than a copy, so offset moves it in place.
     */
    public final RectF bounds;

    public Punchout(RectF punchout) {
      if (clearPaint == null) {
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setColor(0x00FFFFFF);
        clearPaint.setAlpha(0);
        clearPaint.setAntiAlias(true);
      }
      this.bounds = punchout;
    }

    abstract public void draw(Canvas canvas);

    public void offset(float dx, float dy) {
      bounds.offset(dx, dy);
    }
  }

  public static class RoundRectPunchout extends Punchout {
    private final Path path = new Path();

    /**
     * Example: left 10, top 20, width 100 and height 50 give the rectangle 10,20 to 110,70.
     */
    public RoundRectPunchout(float left, float top, float width, float height, float cornerRadius) {
      this(new RectF(left, top, left + width, top + height), cornerRadius);
    }

    public RoundRectPunchout(RectF rectF, float cornerRadius) {
      super(rectF);
      // The path is built once from the rectangle's current position, so any later move must go
      // through offset.
      path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
      canvas.drawPath(path, clearPaint);
    }

    @Override
    public void offset(float dx, float dy) {
      // Moves the rectangle and the path by the same amount, so drawing and hit testing stay in
      // agreement.
      super.offset(dx, dy);
      path.offset(dx, dy);
    }
  }
}
