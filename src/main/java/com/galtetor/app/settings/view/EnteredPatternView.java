/*
 * Draws a 3x3 grid of dots and joins them with lines in the order given by a pattern string.
 * onMeasure splits the measured size into nine equal cells, stores each cell's centre, and sizes
 * the dots and the line width from the cell width. onDraw then paints every dot and a line between
 * each consecutive pair of pattern entries. setPattern only stores the string, so a new pattern
 * appears at the next draw.
 */
package com.galtetor.app.settings.view;

import com.galtetor.app.R;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DisplayUtils;

public class EnteredPatternView extends View {
    private String pattern;
    private Paint paint;
    private Rect bounds;
    private Point[] points;
    private float dotRadius;

    public EnteredPatternView(Context context) {
        super(context);
        initialize(context);
    }

    public EnteredPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public EnteredPatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EnteredPatternView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        bounds = new Rect(0, 0, 0, 0);
        points = new Point[9];
        // In the layout editor the radius is fixed, the pattern is empty so only dots are drawn,
        // and the paint is solid red.
        if (isInEditMode()) {
            dotRadius = 10;
            pattern = "";
            paint.setColor(0xFFFF0000);
        } else {
            // This radius holds only until onMeasure, which replaces it with one derived from the
            // cell size.
            dotRadius = DisplayUtils.dpToPx(3);
            paint.setColor(DisplayUtils.resolveAttrData(context, R.attr.lightActivityTextColor));
        }
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bounds = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Example: a 300x300 view gives 100x100 cells, a dot radius of 25 and a stroke width of
        // 12.5.
        Rect pointBounds = new Rect(0, 0, (int) (bounds.width() / 3f), (int) (bounds.height() / 3f));
        dotRadius = pointBounds.width() / 4f;
        paint.setStrokeWidth(dotRadius / 2f);
        int row = 0;
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(pointBounds.centerX(), pointBounds.centerY());
            pointBounds.offset(pointBounds.width(), 0);
            // After every third point the cell returns to x 0 on the next row. For 300x300 the
            // centres run (50,50), (150,50), (250,50), then (50,150) and on to (250,250).
            if ((i + 1) % 3 == 0) {
                pointBounds.offsetTo(0, pointBounds.height() * ++row);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Point point : points) {
            canvas.drawCircle(point.x, point.y, dotRadius, paint);
        }

        try {
            // Each byte of the pattern is an index into the 3x3 grid of points.
            byte[] pattern = this.pattern.getBytes();
            // Starts at 1 so each step has a previous entry; a pattern shorter than two bytes
            // draws no lines.
            for (int i = 1; i < pattern.length; i++) {
                int previous = pattern[i - 1];
                int current = pattern[i];
                // A byte outside 0 to 8 indexes past the points array. The exception is caught, so
                // drawing stops there, while the dots and earlier lines stay drawn.
                canvas.drawLine(points[previous].x, points[previous].y, points[current].x, points[current].y, paint);
            }
        } catch (ArrayIndexOutOfBoundsException ignore) {
        }
    }
}
