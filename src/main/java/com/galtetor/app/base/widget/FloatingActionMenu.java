package com.galtetor.app.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.galtetor.app.R;

import unnamed.alw;
import android.support.v4.content.ContextCompat;

/**
 * Menu whose button colors fade toward white (normal) and text_secondary (pressed), and which can
 * be marked removed.
 */
public class FloatingActionMenu extends alw {
    private ValueAnimator colorAnimator;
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
     * setRemoved(true) hides the view and turns e and d into no-ops. setRemoved(false) does not
     * make it visible again.
     */
    public void setRemoved(boolean removed) {
        if (removed) setVisibility(GONE);
        this.removed = removed;
    }

    @Override
    public void e(boolean animate) {
        if (!removed)
            super.e(animate);
    }

    @Override
    public void d(boolean animate) {
        if (!removed)
            super.d(animate);
    }

    private void setup() {
        // The start colors are captured from the menu button colors at construction. Later changes
        // to them are not picked up.
        if (colorAnimator == null) {
            final ArgbEvaluator evaluator = new ArgbEvaluator();

            startNormalColor = getMenuButtonColorNormal();
            endNormalColor = ContextCompat.getColor(getContext(), android.R.color.white);

            startPressedColor = getMenuButtonColorPressed();
            endPressedColor = ContextCompat.getColor(getContext(), R.color.text_secondary);

            colorAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
            // Both colors are blended in ARGB space by the fraction 0..1 over 300 ms, so reverse()
            // returns them to the start colors.
            colorAnimator.addUpdateListener(animation -> updateColors(evaluator, animation));
            colorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (b())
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
        float fraction = animation.getAnimatedFraction();
        int newNormal = (int) evaluator.evaluate(fraction, startNormalColor, endNormalColor);
        int newPressed = (int) evaluator.evaluate(fraction, startPressedColor, endPressedColor);
        setMenuButtonColorNormal(newNormal);
        setMenuButtonColorPressed(newPressed);
    }

    @Override
    public void b(boolean animate) {
        super.b(animate);
        // The animation runs only when b() is false after super.b. cancel() first makes start()
        // begin again from fraction 0.
        if (!b()) {
            colorAnimator.cancel();
            colorAnimator.start();
        }
    }

    @Override
    public void c(boolean animate) {
        super.c(animate);
        // When b() is false the icon and colors snap back to their start values without animating.
        if (b()) {
            colorAnimator.reverse();
        } else {
            getMenuIconView().setImageResource(R.drawable.ic_primary_plus_24dp);
            setMenuButtonColorNormal(startNormalColor);
            setMenuButtonColorPressed(startPressedColor);
        }
    }
}
