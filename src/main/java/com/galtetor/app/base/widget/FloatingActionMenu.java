/*
 * Extends the library's floating action menu in two ways. setRemoved(true) hides the menu and
 * makes hideMenu and showMenu ignore calls. As the menu opens and closes, a 300 ms animator blends
 * the menu button's normal and pressed colours from their starting values toward white and the
 * text_secondary colour and back, and it swaps the menu icon when it starts. setup runs from every
 * constructor but builds the animator only once, taking the starting colours at that moment.
 */
package com.galtetor.app.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.galtetor.app.R;

import android.support.v4.content.ContextCompat;

public class FloatingActionMenu extends com.github.clans.fab.FloatingActionMenu {
    private ValueAnimator colorAnimator;
    /**
     * Checked by hideMenu and showMenu, and changed only through setRemoved.
     */
    private boolean removed = false;

    public FloatingActionMenu(Context context) {
        super(context);
        setup();
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * setRemoved(true) hides the view and turns hideMenu and showMenu into no-ops. setRemoved(false) does not
     * make it visible again.
     */
    public void setRemoved(boolean removed) {
        if (removed) setVisibility(GONE);
        this.removed = removed;
    }

    @Override
    public void hideMenu(boolean animate) {
        if (!removed)
            super.hideMenu(animate);
    }

    @Override
    public void showMenu(boolean animate) {
        if (!removed)
            super.showMenu(animate);
    }

    private void setup() {
        if (colorAnimator == null) {
            final ArgbEvaluator evaluator = new ArgbEvaluator();

            // The start colours are captured once here. close restores them directly when it skips
            // the animation.
            startNormalColor = getMenuButtonColorNormal();
            endNormalColor = ContextCompat.getColor(getContext(), android.R.color.white);

            startPressedColor = getMenuButtonColorPressed();
            endPressedColor = ContextCompat.getColor(getContext(), R.color.text_secondary);

            colorAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
            // Every frame of the animation recolours the button.
            colorAnimator.addUpdateListener(animation -> updateColors(evaluator, animation));
            colorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Runs each time the animator starts, and picks the icon from isOpened at that
                    // moment.
                    if (isOpened())
                        getMenuIconView().setImageResource(R.drawable.ic_primary_plus_24dp);
                    else
                        getMenuIconView().setImageResource(R.drawable.ic_plus_24dp);
                }
            });
        }
    }

    private int startNormalColor;
    private int endNormalColor;
    private int startPressedColor;
    private int endPressedColor;

    public void updateColors(ArgbEvaluator evaluator, ValueAnimator animation) {
        // The fraction runs from 0 to 1, and ArgbEvaluator blends each channel linearly, so 0.5
        // gives the colour midway between the start and end values.
        float fraction = animation.getAnimatedFraction();
        int newNormal = (int) evaluator.evaluate(fraction, startNormalColor, endNormalColor);
        int newPressed = (int) evaluator.evaluate(fraction, startPressedColor, endPressedColor);
        setMenuButtonColorNormal(newNormal);
        setMenuButtonColorPressed(newPressed);
    }

    @Override
    public void open(boolean animate) {
        super.open(animate);
        // The animation runs only when isOpened() is false after super.open. cancel() first makes start()
        // begin again from fraction 0.
        if (!isOpened()) {
            colorAnimator.cancel();
            colorAnimator.start();
        }
    }

    @Override
    public void close(boolean animate) {
        super.close(animate);
        // When isOpened() is false the icon and colors snap back to their start values without animating.
        if (isOpened()) {
            // reverse plays from the current fraction back to 0, returning both colours to their
            // start values.
            colorAnimator.reverse();
        } else {
            getMenuIconView().setImageResource(R.drawable.ic_primary_plus_24dp);
            setMenuButtonColorNormal(startNormalColor);
            setMenuButtonColorPressed(startPressedColor);
        }
    }
}
