/*
 * Frame layout that lets the user drag a target view to the right to dismiss it. A ViewDragHelper
 * captures only views with the target's id and keeps them between 0 and the target's width. On
 * release it settles the view back to 0 or fully to the right. A dim view, either the target or an
 * added colored child, fades with the visible fraction, which the listener also receives; when
 * dragging stops away from 0 the listener is told to close.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewGroupCompat;
import android.support.v4.widget.ViewDragHelper;

public class SwipeDismissLayout extends FrameLayout {
    private final View target;
    private final ViewDragHelper dragHelper;
    private final View dimView;

    private boolean slideEnabled = true;
    private SlideListener listener;

    public SwipeDismissLayout(Context context, View target, boolean targetIsDim) {
        super(context);
        this.target = target;
        // Fling threshold of 400 dp per second in pixels: at density 2 that is 800 px/s.
        float minVelocity = 400 * getResources().getDisplayMetrics().density;
        // The helper divides its touch slop by this sensitivity, so 0.5 doubles the distance a
        // finger must move before a drag starts.
        dragHelper = ViewDragHelper.create(this, 0.5f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View view, int i) {
                return view.getId() == target.getId();
            }

            @Override
            public int clampViewPositionHorizontal(View view, int left, int dx) {
                return clamp(left, 0, target.getWidth());
            }

            @Override
            public int getViewHorizontalDragRange(View view) {
                return target.getWidth();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                final int startLeft = releasedChild.getLeft();
                int finalLeft = 0;

                // A rightward fling over 5 px/s with at most 5 px/s vertical speed, or any
                // rightward release past 40% of the width, goes fully right; a still release goes
                // right only past 40%; a leftward one returns to 0. With width 1000, a still
                // release at 450 settles at 1000 and one at 350 settles at 0.
                final int threshold = (int) (target.getWidth() * 0.4f);
                boolean verticalFling = Math.abs(yvel) > 5;

                if (xvel > 0) {
                    if ((Math.abs(xvel) > 5 && !verticalFling) || startLeft > threshold) {
                        finalLeft = target.getWidth();
                    }
                } else if (xvel == 0 && startLeft > threshold) {
                    finalLeft = target.getWidth();
                }

                dragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                // Visible fraction: left 250 of width 1000 gives 0.75, which also becomes the dim
                // alpha.
                float percent = 1 - ((float) left / target.getWidth());
                setDimAlpha(percent);
                if (listener != null) {
                    listener.onSlide(percent, left);
                }
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
                // 0 is the idle drag state
                if (state == 0 && target.getLeft() != 0 && listener != null) {
                    listener.onSlideClosed();
                }
            }
        });
        dragHelper.setMinVelocity(minVelocity);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        ViewGroupCompat.setMotionEventSplittingEnabled(this, false);

        // With targetIsDim the target itself fades as it is dragged; otherwise a fully opaque
        // colored view is added as a child and faded instead.
        if (targetIsDim) {
            dimView = target;
        } else {
            dimView = new View(context);
            dimView.setId(android.R.id.empty);
            dimView.setBackgroundColor(getResources().getColor(2131689505));
            dimView.setAlpha(1);
            addView(dimView);
        }
    }

    public void setCanSlide(boolean slideEnabled) {
        // Aborting first stops any drag or settle in progress, so the view is not left moving
        // after sliding is turned off.
        dragHelper.abort();
        this.slideEnabled = slideEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean wantsTouchEvents = false;
        if (slideEnabled) {
            // Helper exceptions are swallowed; the event is then neither intercepted nor, in
            // onTouchEvent, consumed.
            try {
                wantsTouchEvents = dragHelper.shouldInterceptTouchEvent(ev);
            } catch (Exception e) {
            }
        }
        return wantsTouchEvents;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        if (slideEnabled) {
            try {
                dragHelper.processTouchEvent(ev);
                consumed = true;
            } catch (Exception e) {
            }
        }
        return consumed;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Moves a settle started in onViewReleased on by one frame and schedules the next frame
        // until it finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setListener(SlideListener listener) {
        this.listener = listener;
    }

    private void setDimAlpha(float for100Percent) {
        final float minAlpha = 0;
        final float maxAlpha = 1;
        float difference = maxAlpha - minAlpha;
        float alpha = minAlpha + (difference * for100Percent);
        dimView.setAlpha(alpha);
    }

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public interface SlideListener {
        /**
         * Notify that a slide has been closed
         * and the view wants to close itself
         */
        void onSlideClosed();
        /**
         * Notify the percentage of visible area will change when the user starts a
         * drag and the transition will take place. One can use this to, for example, fade
         * some other views to sync with this transition.
         *
         * @param percent 0 is completely hidden and 1 is completely visible.
         */
        void onSlide(float percent, int left);
    }
}
