/*
 * Provides a page indicator for the welcome pager whose page total comes from the welcome config.
 */
package com.garlavel.welcome.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.PageChangeListener;
import unnamed.PageIndicatorView;
import unnamed.WelcomeScreenConfig;

public class WelcomeScreenViewPagerIndicator extends PageIndicatorView implements PageChangeListener {
    public WelcomeScreenViewPagerIndicator(Context context) {
        super(context);
    }

    public WelcomeScreenViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WelcomeScreenViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The total is set only here, from config.getPageCount(); nothing else in this class changes
     * it.
     */
    @Override
    public void setup(WelcomeScreenConfig config) {
        setTotalPages(config.getPageCount());
    }
}
