package com.facebook.ads.internal.i.c;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import android.support.v7.widget.LinearSmoothScroller;
import unnamed.ChildMeasurer;
import unnamed.MeasurementCache;

/**
 * Measures its first child to determine its own size when it is not fixed along the
 * scroll axis, and scrolls smoothly at an adjustable speed.
 */
public class b extends LinearLayoutManager {
    private final MeasurementCache b_5;
    private final ChildMeasurer a;
    private int[] d;
    private int h;
    private final Context c;

    // Offset from desired scroll location
    private int e = 0;
    /**
     * Speed numerator for the scroller, divided by densityDpi. It defaults to 50, and a(double)
     * sets it to 50 / speedFactor.
     */
    private float f = 50f;
    private a g;

    public b(Context context, ChildMeasurer childMeasurer, MeasurementCache sizeCache) {
        super(context);
        this.c = context;
        this.a = childMeasurer;
        this.b_5 = sizeCache;
        // -1 means no position has been set. Measurements are then never written to the cache.
        h = -1;
        g = new a(this.c);
    }

    public void a(double speedFactor) {
        // Non-positive factors fall back to 1, which keeps the value at 50 and avoids dividing by
        // zero. A factor of 2 gives 25.
        this.f = (float) (50f / (speedFactor <= 0 ? 1 : speedFactor));
        g = new a(this.c);
    }

    public void a(int pendingPosition) {
        this.h = pendingPosition;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);

        // Orientation 0 is horizontal, 1 is vertical
        if ((widthMode == View.MeasureSpec.EXACTLY && getOrientation() == 1)
            || (heightMode == View.MeasureSpec.EXACTLY && getOrientation() == 0)) {
            // Do this to avoid unnecessary calculations when unneeded.
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int[] dimensions;
        // Cached sizes are looked up by the position set through a(int), including -1.
        if (b_5.b(h)) {
            // We've got the measurement so use it for speed.
            dimensions = b_5.a(h);
        } else {
            // Stays 0x0 when state.getItemCount() is below 1, and that size is not cached.
            dimensions = new int[] { 0, 0 };
            if (state.getItemCount() >= 1) {
                // Only index 0 is measured, with UNSPECIFIED specs, and its size stands for every
                // child.
                for (int i = 0; i < 1; i++) {
                    d =
                        a.a(recycler, i,
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    if (getOrientation() == 0) {
                        // The first child determines the height for all child views.
                        dimensions[0] += d[0];
                        if (i == 0) {
                            dimensions[1] = d[1] + getPaddingTop() + getPaddingBottom();
                        }
                    } else {
                        // The first child determines the width for all child views.
                        dimensions[1] += d[1];
                        if (i == 0) {
                            dimensions[0] = d[0] + getPaddingLeft() + getPaddingRight();
                        }
                    }
                }

                // Only a real position gets cached, so a -1 result is computed again each time.
                if (h != -1) {
                    // Cache the measurement to speed up subsequent measures.
                    b_5.a(h, dimensions);
                }
            }
        }
        // Any side with an exact spec overrides the computed size, so only non-exact sides come
        // from the child.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            dimensions[0] = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            dimensions[1] = heightSize;
        }
        setMeasuredDimension(dimensions[0], dimensions[1]);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        g.setTargetPosition(position);
        startSmoothScroll(g);
    }

    @Override
    public void scrollToPosition(int position) {
        // Instant scrolls use the same offset e as smooth ones, so both land at the same shifted
        // spot.
        super.scrollToPositionWithOffset(position, e);
    }

    public void m(int offset) {
        this.e = offset;
    }

    class a extends LinearSmoothScroller {
        public a(Context context) {
            super(context);
        }

        /**
         * Calculate the speed of this scroller from the screen density.
         */
        @Override
        protected float calculateSpeedPerPixel(
                DisplayMetrics displayMetrics) {
            return b.this.f / displayMetrics.densityDpi;
        }

        /**
         * Distance that brings the view to the start, shifted by the configured offset.
         */
        @Override
        public int calculateDxToMakeVisible(View view, int snapPreference) {
            int dt;
            final RecyclerView.LayoutManager layoutManager = getLayoutManager();
            // When layoutManager.canScrollHorizontally() is false the distance is 0, and the offset e is not added
            // either.
            if (!layoutManager.canScrollHorizontally()) {
                dt = 0;
            } else {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    view.getLayoutParams();
                // The start-snap distance is shifted by e. With e = 20, a child that would snap at
                // 0 gets 20.
                dt = calculateDtToFit(layoutManager.getDecoratedLeft(view) -
                                params.leftMargin,
                        layoutManager.getDecoratedRight(view) +
                                params.rightMargin, layoutManager.getPaddingLeft(),
                        layoutManager.getWidth() -
                                layoutManager.getPaddingRight(), snapPreference) + b.this.e;
            }
            return dt;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // Snap to start
            return -1;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return b.this.computeScrollVectorForPosition(targetPosition);
        }
    }
}
