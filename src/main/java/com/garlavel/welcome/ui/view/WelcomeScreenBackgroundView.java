/*
 * Provides a colored background for the welcome pager that follows page scrolling. setup loads the
 * colors from the welcome config, and each scroll callback passes the page index and fractional
 * offset to setPosition, which lets the color change gradually between pages.
 */
package com.garlavel.welcome.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ColorBackgroundView;
import unnamed.PageChangeListener;
import unnamed.WelcomeScreenConfig;

public class WelcomeScreenBackgroundView extends ColorBackgroundView implements PageChangeListener {
    public WelcomeScreenBackgroundView(Context context) {
        super(context);
    }

    public WelcomeScreenBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WelcomeScreenBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setup(WelcomeScreenConfig config) {
        setColors(config.getColors());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setPosition(position, positionOffset);
    }

    /**
     * Scroll-state changes and page selection are ignored; only the continuous scroll offset moves
     * the background.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
