/*
 * An AppBarLayout behavior that corrects the fling direction and decides when an upward fling
 * counts as consumed. onNestedPreScroll records whether the last pre-scroll moved down (dy > 0),
 * and onNestedFling reads that flag. The fling handling therefore relies on a pre-scroll having
 * happened before it.
 */
package com.galtetor.app.base.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public final class FlingBehavior extends AppBarLayout.Behavior {

    private boolean wasScrollingDown;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target,
                                 float velocityX, float velocityY, boolean consumed) {
        // Invert the fling when its direction disagrees with the last pre-scroll
        if (velocityY > 0.0f && !wasScrollingDown || velocityY < 0.0f && wasScrollingDown) {
            // For example, after dy = 12 the flag is true, so a velocityY of -800 becomes 800.
            velocityY *= -1.0f;
        }
        if (velocityY < 0.0f && target instanceof RecyclerView) {
            final RecyclerView recyclerView = (RecyclerView) target;
            // For an upward fling over a RecyclerView, consumed becomes true only when the first
            // attached child is at adapter position 4 or later. Otherwise it becomes false,
            // overriding the caller's value.
            consumed = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) > 3;
        }
        return super.onNestedFling(coordinatorLayout, abl, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl,
                                  View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed);
        // Updated after the base behavior runs; a dy of 0 counts as not scrolling down.
        wasScrollingDown = dy > 0;

    }
}
