/*
 * Draws a ProgressBar as a ring: a background arc, then a progress arc, with a heading and an
 * optional subheading centred inside and shrunk to fit. Progress is kept as a float and mirrored
 * into the base class as an int. onDraw sweeps the progress arc over what is left after the filled
 * share, so the arc shrinks as progress grows and vanishes at the maximum. animateProgress ties
 * the ring to a wall-clock window: it jumps to the elapsed percentage, then runs a linear
 * animation to the maximum over the remaining time while writing a countdown into the heading.
 * Colours, angles, stroke width and label visibility come from styled attributes at construction,
 * and the colour setters repaint.
 */
package com.galtetor.app.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import com.galtetor.app.R;

import java.util.Locale;

import unnamed.SystemUtils;
import unnamed.ViewIds;
import android.support.v4.content.ContextCompat;

public class CircleProgressBar extends ProgressBar {
    private final Paint progressPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private final Paint headingPaint = new Paint();
    private final Paint subHeadingPaint = new Paint();
    private final RectF arcBounds = new RectF();

    private String heading, subHeading;
    /**
     * Angles are in degrees, as drawArc expects, measured clockwise from the 3 o'clock position.
     * The default progress start of 270 is therefore the top of the ring.
     */
    private int startAngle, sweepAngle, progressStartAngle, progressSweepAngle;
    private int strokeWidth;
    private boolean showLabels;
    /**
     * Starting text size for both labels before they are shrunk to fit.
     */
    private int maxTextSize;
    /**
     * progressValue keeps the fraction that setProgress drops. animationStartProgress is where the
     * running animation began.
     */
    private float progressValue, animationStartProgress;

    private Animation progressAnimation = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // interpolatedTime runs linearly from 0 to 1. With a 90000 ms duration at 0.5, 45000
            // ms remain and the heading reads 45. Progress moves from animationStartProgress
            // toward getMax at the same rate, and the remaining time is cut to whole seconds.
            long duration = getDuration();

            long remainingDuration = (long)(duration - (duration * interpolatedTime));
            heading = CircleProgressBar.this.formatTime(remainingDuration / 1000);
            setProgressF(animationStartProgress + ((getMax() - animationStartProgress) * interpolatedTime));
            postInvalidate();
        }
    };

    public CircleProgressBar(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by index from the CircleProgressBar styleable, each with a default
        // when unset. The array is recycled once read.
        final TypedArray attributes = getContext().obtainStyledAttributes(
            attrs, ViewIds.Styleable.CircleProgressBar, defStyleAttr, 0);

        getResources();

        int backgroundColor = attributes.getColor(
                2,
                ContextCompat.getColor(getContext(), R.color.work_circle_empty));

        int progressColor = attributes.getColor(
                1,
                ContextCompat.getColor(getContext(), R.color.primary));

        int headingColor = attributes.getColor(
                3,
                ContextCompat.getColor(getContext(), R.color.work_circle_text));

        // By default the background ring is a full circle from 0 degrees, the progress arc starts
        // at the top and spans a full circle, and the stroke is 10 dp wide.
        startAngle = attributes.getInteger(5, 0);
        sweepAngle = attributes.getInteger(6, 360);
        progressStartAngle = attributes.getInteger(7, 270);
        progressSweepAngle = attributes.getInteger(8, 360);
        strokeWidth = attributes.getDimensionPixelSize(0, SystemUtils.dpToPx(getContext(), 10));
        showLabels = attributes.getBoolean(4, true);
        attributes.recycle();

        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.SQUARE);
        progressPaint.setStrokeWidth(strokeWidth);

        headingPaint.setColor(headingColor);
        headingPaint.setAntiAlias(true);

        subHeadingPaint.setColor(headingColor);
        subHeadingPaint.setAntiAlias(true);

        maxTextSize = SystemUtils.dpToPx(getContext(), 50);
        animationStartProgress = 0;

        // In the layout editor, sample labels and a progress of 30 are shown. At runtime the
        // labels start empty and progress starts at 100, which draws no progress arc because the
        // arc shows what is left.
        if (isInEditMode()) {
            heading = "47%";
            subHeading = "used";
        } else {
            heading = "";
            subHeading = "";
        }

        // Linear timing keeps both the progress and the countdown proportional to elapsed time.
        progressAnimation.setInterpolator(new LinearInterpolator());
        setIndeterminate(false);

        if (isInEditMode()) {
            setProgressF(30);
        } else {
            setProgressF(100);
        }
        setMax(100);
    }

    public void setHeading(String value) {
        heading = value;
    }

    public String getHeading() {
        return heading;
    }

    public void setSubHeading(String value) {
        subHeading = value;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public void setBackgroundColorRes(int color) {
        setPaintColor(backgroundPaint, ContextCompat.getColor(getContext(), color));
    }

    @Override
    public void setBackgroundColor(int color) {
        setPaintColor(backgroundPaint, color);
    }

    public void setForegroundColorRes(int color) {
        setPaintColor(progressPaint, ContextCompat.getColor(getContext(), color));
    }

    public void setForegroundColor(int color) {
        setPaintColor(progressPaint, color);
    }

    public void setHeadingColorRes(int color) {
        setPaintColor(headingPaint, ContextCompat.getColor(getContext(), color));
    }

    public void setHeadingColor(int color) {
        setPaintColor(headingPaint, color);
    }

    private void setPaintColor(Paint paint, int color) {
        paint.setColor(color);
        postInvalidate();
    }

    /**
     * For example, start 0, end 10000 and now 2500 give progress 25, then a 7500 ms animation from
     * 25 to the maximum. If the end has already passed, nothing is redrawn and the listener's
     * onAnimationEnd is called at once with the unstarted animation.
     */
    public void animateProgress(final long startTimestamp, final long endTimestamp, Animation.AnimationListener animationListener) {
        long duration = endTimestamp - startTimestamp;
        long now = System.currentTimeMillis();
        long remaining = endTimestamp - now;
        if (now >= endTimestamp) {
            if (animationListener != null) {
                animationListener.onAnimationEnd(progressAnimation);
            }
        } else {
            float progress = (float)((double)(now - startTimestamp) / duration) * 100;
            setProgressF(progress);
            setMax(100);

            // The listener is cleared before cancel so the replaced animation's listener is not
            // told that it ended.
            Animation current = getAnimation();
            if (current != null) {
                current.setAnimationListener(null);
                current.cancel();
            }

            // The one progressAnimation object is reused for every call: its duration becomes the
            // remaining time and its start point becomes the current progress.
            progressAnimation.setDuration(remaining);
            animationStartProgress = getProgressF();
            if (animationListener != null) {
                progressAnimation.setAnimationListener(animationListener);
            }
            // reset lets the reused animation run again from time 0 after an earlier run.
            progressAnimation.reset();
            startAnimation(progressAnimation);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The smaller of the two available sizes becomes the ring's diameter, and one stroke width
        // is added on each side. For example, 200 by 300 with a 10 px stroke gives 220 by 220,
        // with arc bounds from 10 to 210.
        int width = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int size = Math.min(height, width);
        setMeasuredDimension(size + strokeWidth * 2, size + strokeWidth * 2);
        arcBounds.set(strokeWidth, strokeWidth, size + strokeWidth, size + strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A max of 0 gives a filled angle of 0 instead of a division by zero. For example,
        // progress 25 of 100 with a 360 sweep fills 90 degrees, so the progress arc covers the
        // remaining 270 degrees from progressStartAngle.
        float progressAngle = getMax() == 0 ? 0 : (getProgressF() / getMax()) * progressSweepAngle;
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, backgroundPaint);
        canvas.drawArc(arcBounds, progressStartAngle, progressSweepAngle - progressAngle, false, progressPaint);

        // Both labels must be non-null, since isEmpty is called on each.
        if (showLabels && (!heading.isEmpty() || !subHeading.isEmpty())) {
            headingPaint.setTextSize(maxTextSize);
            // Shrinks the heading one pixel at a time until it is narrower than the view minus six
            // stroke widths. An empty heading measures 0 and passes at once.
            while (headingPaint.measureText(heading) > getMeasuredWidth() - (6 * strokeWidth)) {
                headingPaint.setTextSize(headingPaint.getTextSize() - 1);
            }

            // ascent is negative, so the absolute sum approximates the heading's height, which is
            // used to centre it vertically.
            float textSize = Math.abs(headingPaint.descent() + headingPaint.ascent());

            if (!TextUtils.isEmpty(subHeading)) {
                subHeadingPaint.setTextSize(maxTextSize);
                // The subheading must fit within a third of the view's width.
                while (subHeadingPaint.measureText(subHeading) > getMeasuredWidth() / 3f) {
                    subHeadingPaint.setTextSize(subHeadingPaint.getTextSize() - 1);
                }
            }

            int x = (int)((getMeasuredWidth() / 2) - (headingPaint.measureText(heading) / 2f));
            // Placing the baseline half a text height below the centre puts the middle of the
            // heading on the centre line.
            int y = (int)((getMeasuredHeight() / 2) + (textSize / 2f));
            int h = (int)(getMeasuredHeight() / 2);

            canvas.drawText(heading, x, y, headingPaint);

            if (!TextUtils.isEmpty(subHeading)) {
                x = (int)((getMeasuredWidth() / 2) - (subHeadingPaint.measureText(subHeading) / 2f));
                // The subheading's baseline sits one heading height plus one subheading height
                // below the centre, under the heading.
                y = (int)(textSize + Math.abs(subHeadingPaint.descent() + subHeadingPaint.ascent()) + h);
                canvas.drawText(subHeading, x , y, subHeadingPaint);
            }
        }
    }

    /**
     * The ratio counts what remains, so 0.25 gives progress 75. getProgressRatio reverses this,
     * with 75 giving 0.25. Both assume a scale of 100 rather than getMax.
     */
    public void setProgressRatio(float ratio) {
        setProgressF(100 * (1 - ratio));
    }

    public void setProgressF(float progress) {
        progressValue = progress;
        // The base class gets the truncated int, while onDraw reads the float, so animation steps
        // smaller than one unit still move the arc.
        setProgress((int) progress);
    }

    public float getProgressF() {
        return progressValue;
    }

    public float getProgressRatio() {
        return 1.0f - progressValue / 100.0f;
    }

    @Override
    public void setProgress(int progress) {
        // postInvalidate schedules the redraw and works from any thread.
        super.setProgress(progress);
        postInvalidate();
    }

    /**
     * Leading fields that are zero are dropped: 3725 gives 01:02:05, 125 gives 02:05 and 45 gives
     * 45.
     */
    private String formatTime(long seconds) {
        long hours, minutes;

        if (seconds >= 3600) {
            hours = seconds / 3600;
            seconds -= hours * 3600;
        } else {
            hours = 0;
        }

        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        } else {
            minutes = 0;
        }

        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else if (minutes > 0) {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
        return String.format(Locale.US, "%02d", seconds);
    }
}
