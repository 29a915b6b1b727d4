/*
 * Finds each view that IntroActivity needs in the given source through ButterKnife's Finder and
 * stores it in the matching field of the target. unbind nulls the same eight fields again.
 * findRequiredView fails when an id is absent, so bind only works after the activity's layout has
 * been set.
 */
package com.galtetor.app.intro.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.garlavel.welcome.ui.view.WelcomeScreenBackgroundView;
import com.garlavel.welcome.ui.view.WelcomeScreenViewPagerIndicator;

public class IntroActivity$$ViewBinder<T extends com.galtetor.app.intro.view.IntroActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Only the pager, the indicator and the background get a castView step, because their fields
    // have narrower types than View; the plain View fields take the found view as it is.
    view = finder.findRequiredView(source, 2131755193, "field 'viewPager'");
    target.viewPager = finder.castView(view, 2131755193, "field 'viewPager'");
    view = finder.findRequiredView(source, 2131755410, "field 'buttonSkip'");
    target.buttonSkip = view;
    view = finder.findRequiredView(source, 2131755425, "field 'buttonPrevious'");
    target.buttonPrevious = view;
    view = finder.findRequiredView(source, 2131755427, "field 'buttonNext'");
    target.buttonNext = view;
    view = finder.findRequiredView(source, 2131755426, "field 'buttonDone'");
    target.buttonDone = view;
    view = finder.findRequiredView(source, 2131755190, "field 'indicator'");
    target.indicator = finder.castView(view, 2131755190, "field 'indicator'");
    view = finder.findRequiredView(source, 2131755424, "field 'background'");
    target.background = finder.castView(view, 2131755424, "field 'background'");
    view = finder.findRequiredView(source, 2131755423, "field 'rootView'");
    target.rootView = view;
  }

  /**
   * Dropping every reference lets the views be released once the activity is gone, and any later
   * use of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.buttonSkip = null;
    target.buttonPrevious = null;
    target.buttonNext = null;
    target.buttonDone = null;
    target.indicator = null;
    target.background = null;
    target.rootView = null;
  }
}
