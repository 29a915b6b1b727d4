/*
 * Snackbar-style panel in a CoordinatorLayout with a title, a message and a circular progress bar;
 * it slides up by its own height on show and back down on slideOut. show attaches the view when
 * needed and starts the slide-in at once if the view is laid out, otherwise on its next layout
 * change. slideOut removes the view when its animation ends and sets dismissed, so the next show
 * attaches it again.
 */
package unnamed;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ajalt.reprint.module.spass.R;
import com.galtetor.app.base.widget.SuccessCircleProgressBar;

public class SnackBarView {
    private final TextView titleView;
    private final TextView messageView;
    private final SuccessCircleProgressBar progressBar;
    private final ViewGroup container;
    private final View view;

    private boolean inProgress;
    /**
     * Set when slideOut has removed the view; makes show add it back.
     */
    private boolean dismissed;
    /**
     * Registered by show only while the view is not yet laid out; slideIn unregisters it so later
     * layout passes do not restart the animation.
     */
    private final View.OnLayoutChangeListener layoutListener = LayoutChangeListenerFactory.create(this);

    private SnackBarView(ViewGroup container) {
        this.container = Preconditions.checkNotNull(container);
        // Inflated against the container for its layout parameters but not attached; show adds it.
        this.view = LayoutInflater.from(container.getContext()).inflate(2130968828, container, false);
        this.view.setClickable(true);
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.messageView = (TextView) view.findViewById(2131755164);
        this.progressBar = (SuccessCircleProgressBar) view.findViewById(2131755184);
        ViewCompat.setElevation(view, DisplayUtils.dpToPx(4));
        dismissed = false;
    }

    void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        slideIn();
    }

    public static SnackBarView create(CoordinatorLayout container) {
        return new SnackBarView(container);
    }

    public SnackBarView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public SnackBarView setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public void show() {
        // A new view has no parent and a slid-out one is flagged dismissed, so both are attached
        // here; a view already showing is left in place.
        if (dismissed || view.getParent() == null) {
            container.addView(view);
            dismissed = false;
        }

        // Before the first layout the height is 0, so the start offset would be 0; waiting for
        // layout gives slideIn a real height.
        if (ViewCompat.isLaidOut(view)) {
            slideIn();
        } else {
            view.addOnLayoutChangeListener(layoutListener);
        }

        view.bringToFront();
    }

    private void slideIn() {
        view.removeOnLayoutChangeListener(layoutListener);
        ViewCompat.animate(view)
                .translationY(0)
                .setInterpolator(new LinearOutSlowInInterpolator())
                .setDuration(250)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        // Starts one full height below the final spot: a 120 px tall view begins
                        // at translationY 120 and moves to 0 over 250 ms.
                        ViewCompat.setTranslationY(SnackBarView.this.view, SnackBarView.this.view.getHeight());
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        ViewCompat.setTranslationY(SnackBarView.this.view, 0);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
    }

    public boolean getInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
        // True hides the message while the progress bar animates; false shows the message again
        // and resets the bar.
        if (inProgress) {
            messageView.setVisibility(View.GONE);
            progressBar.startSuccessAnimation(null);
        } else {
            messageView.setVisibility(View.VISIBLE);
            progressBar.reset();
        }
    }

    public void setProgress(float progress) {
        progressBar.animateToProgress(progress);
    }

    public void slideOut() {
        ViewCompat.animate(view)
                .translationY(view.getHeight())
                .setInterpolator(new FastOutLinearInInterpolator())
                .setDuration(250)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        ViewCompat.setTranslationY(SnackBarView.this.view, 0);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // Removal waits for the animation, so the view stays visible while it
                        // slides down by its height.
                        container.removeView(SnackBarView.this.view);
                        dismissed = true;
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
    }
}
