/*
 * Extends ViewPager so touch can be switched off and pages can advance on their own.
 * startAutoScroll keeps the screen on and posts a runnable that moves to the next page every 3
 * seconds, wrapping from the last page to the first; stopAutoScroll undoes both. Both touch
 * handlers return false instead of letting certain exceptions from the base pager propagate.
 */
package com.galtetor.app.base.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import android.support.v4.view.PagerAdapter;

public class ViewerPager extends ViewPager {
    /**
     * 3000 ms between automatic page changes.
     */
    private static final long autoScrollDelay = TimeUnit.SECONDS.toMillis(3);
    private Handler scrollHandler = new Handler();
    private boolean interactionEnabled;
    private boolean autoScrolling;

    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoScrolling) {
                PagerAdapter adapter = getAdapter();
                if (adapter != null && adapter.getCount() != 0) {
                    // The modulo wraps around, so with 5 pages, page 4 goes to 0. With no adapter
                    // or no pages the runnable is not posted again, so the cycle ends until
                    // startAutoScroll runs again, though autoScrolling stays true.
                    setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
                    scrollHandler.postDelayed(this, autoScrollDelay);
                }
            }
        }
    };

    public ViewerPager(Context context) {
        super(context);
        init();
    }

    public ViewerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        interactionEnabled = true;
        autoScrolling = false;
    }

    public void startAutoScroll() {
        setKeepScreenOn(true);
        autoScrolling = true;
        // Removing first keeps a repeated start from running two chains at once.
        scrollHandler.removeCallbacks(autoScrollRunnable);
        scrollHandler.postDelayed(autoScrollRunnable, autoScrollDelay);
    }

    public void stopAutoScroll() {
        setKeepScreenOn(false);
        autoScrolling = false;
        scrollHandler.removeCallbacks(autoScrollRunnable);
    }

    public void setInteractionEnabled(boolean enabled) {
        interactionEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // When disabled, events are never intercepted.
            return interactionEnabled && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // When disabled, every event is reported as handled without reaching the base pager,
            // so the page cannot be dragged.
            return !interactionEnabled || super.onTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }
}
