/*
 * Runs a swipeable intro whose theme, pages and back-button rules all come from one
 * WelcomeScreenConfig built in createConfig. onCreate builds that config before anything else,
 * applies its theme and inflates the layout, then wires the pager, the adapter, four button or
 * touch controllers and two page-change listeners. Previous and next moves use a page step that
 * reverses direction when the config is right-to-left. finishIntro is the path that closes the
 * intro and records it as done, while the plain finish calls close it without recording anything.
 */
package com.galtetor.app.intro.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.garlavel.welcome.ui.view.WelcomeScreenBackgroundView;
import com.garlavel.welcome.ui.view.WelcomeScreenViewPagerIndicator;

import android.support.v7.app.ActionBar;
import unnamed.AnalyticsEvents;
import unnamed.AppInstallPrefs;
import unnamed.DoneButtonController;
import android.support.v4.app.FragmentManager;
import unnamed.IntroCompletionCallback;
import unnamed.IntroConfigBuilder;
import unnamed.IntroPrimaryClickListener;
import unnamed.IntroSecondaryClickListener;
import unnamed.IntroTertiaryClickListener;
import unnamed.LockScreenActivity;
import unnamed.NextButtonController;
import unnamed.PageChangeListener;
import android.support.v4.app.FragmentPagerAdapter;
import unnamed.PreviousButtonController;
import unnamed.RootTouchController;
import unnamed.WelcomeScreenConfig;
import unnamed.WelcomeScreenController;

// The intro view pager activity
public class IntroActivity extends LockScreenActivity {

    /**
     * Set first thing in onCreate; the adapter, the navigation checks and the back handling all
     * read it, so nothing may touch the pager before it exists.
     */
    WelcomeScreenConfig config;
    /**
     * The instance made here only keeps the field non-null; onCreate replaces it once the views it
     * drives are bound.
     */
    WelcomeScreenController pageController = new WelcomeScreenController();
    IntroPagerAdapter pagerAdapter;

    @Bind(R.id.welcome_view_pager) ViewPager viewPager;
    @Bind(R.id.welcome_button_skip) View buttonSkip;
    @Bind(R.id.welcome_button_previous) View buttonPrevious;
    @Bind(R.id.welcome_button_next) View buttonNext;
    @Bind(R.id.welcome_button_done) View buttonDone;
    @Bind(R.id.welcome_view_pager_indicator) WelcomeScreenViewPagerIndicator indicator;
    @Bind(R.id.welcome_background) WelcomeScreenBackgroundView background;
    @Bind(R.id.welcome_root_view) View rootView;

    public static Intent newIntent(Context context) {
        return new Intent(context, IntroActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView, or the inflated
        // views would not pick it up.
        config = createConfig();
        super.setTheme(config.getThemeResId());
        // Passing null instead of savedInstanceState means nothing is restored from an earlier
        // instance, so the pager's fragments are built anew from the config.
        super.onCreate(null);
        setContentView(2130968647);
        // Must follow setContentView, since binding looks the views up in the layout just set.
        ButterKnife.bind(this);

        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        if (config.getShowActionBarBackButton()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        PreviousButtonController prevCon = new PreviousButtonController(buttonPrevious);
        prevCon.setListener(IntroPrimaryClickListener.create(this));

        NextButtonController nextCon = new NextButtonController(buttonNext);
        nextCon.setListener(IntroSecondaryClickListener.create(this));

        DoneButtonController doneCon = new DoneButtonController(buttonDone);
        doneCon.setListener(IntroTertiaryClickListener.create(this));

        RootTouchController touchCon = new RootTouchController(rootView);
        touchCon.setListener(IntroCompletionCallback.create(this));

        // The skip button stays hidden whatever the config says; skipping is only reachable
        // through onSkipClicked or the back button.
        buttonSkip.setVisibility(View.INVISIBLE);

        pageController = new WelcomeScreenController(background, indicator,
                prevCon, nextCon, doneCon, touchCon, config.getPages());
        // pageController updates the background, indicator and button controllers, and
        // pageChangeListener only logs views to analytics; both run on every page change.
        viewPager.addOnPageChangeListener(pageController);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(config.firstPageIndex());

        pageController.setup(config);
        // Called by hand because setCurrentItem fires no selection event when the pager is already
        // on that page, and setup must come first so the controller is ready for this initial
        // state.
        pageController.onPageSelected(viewPager.getCurrentItem());
    }

    /**
     * getItem runs only when the FragmentManager holds no fragment for a position yet, so each
     * page's fragment comes from config.createFragment once per pager.
     */
    class IntroPagerAdapter extends FragmentPagerAdapter {
        public IntroPagerAdapter(FragmentManager support) {
            super(support);
        }

        @Override
        public Fragment getItem(int position) {
            return config.createFragment(position);
        }

        @Override
        public int getCount() {
            return config.pageCount();
        }
    }

    /**
     * The result of moveToPrevious is ignored, so a click on the first page does nothing.
     */
    public void onPreviousClicked(View v) {
        moveToPrevious();
    }

    public void onNextClicked(View v) {
        moveToNext();
    }

    public void onSkipClicked(View v) {
        finishIntro();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes both listeners so the pager holds no reference to the controller or to the
        // anonymous listener, which refers back to this activity.
        if (viewPager != null) viewPager.clearOnPageChangeListeners();
    }

    protected WelcomeScreenConfig createConfig() {
        return new IntroConfigBuilder(this)
                .theme(2131493295)
                .defaultBackgroundColor(2131689709)
                .page(2130968797, 2131689559)
                .page(2130968798, 2131689560)
                .page(2130968799, 2131689561)
                .page(2130968800, 2131689562)
                .page(2130968801, 2131689563)
                .backButtonNavigatesPages(true)
                .canSkip(false)
                .build();
    }

    /**
     * Returns false without moving when the next page would fall outside the pager; onBackPressed
     * uses the same kind of result from moveToPrevious.
     */
    private boolean moveToNext() {
        if (!canMoveNext()) return false;
        viewPager.setCurrentItem(getNextPage());
        return true;
    }

    private boolean moveToPrevious() {
        if (!canMovePrevious()) return false;
        viewPager.setCurrentItem(getPreviousPage());
        return true;
    }

    /**
     * Steps +1 left-to-right and −1 right-to-left: from item 2 this gives 3, or 1 when isRtl is
     * true.
     */
    private int getNextPage() {
        return viewPager.getCurrentItem() + (config.isRtl() ? -1 : 1);
    }

    private int getPreviousPage() {
        return viewPager.getCurrentItem() + (config.isRtl() ? 1 : -1);
    }

    /**
     * In right-to-left order the pages run downward toward lastPageIndex, so the test flips: with
     * lastPageIndex 0, current item 1 gives next 0, which is allowed, while current 0 gives −1,
     * which is refused.
     */
    private boolean canMoveNext() {
        if (config.isRtl()) return getNextPage() >= config.lastPageIndex();
        return getNextPage() <= config.lastPageIndex();
    }

    /**
     * Mirrors canMoveNext with firstPageIndex: left-to-right from item 0 the previous item would
     * be −1, below firstPageIndex 0, so the move is refused.
     */
    private boolean canMovePrevious() {
        if (config.isRtl()) return getPreviousPage() <= config.firstPageIndex();
        return getPreviousPage() >= config.firstPageIndex();
    }

    /**
     * overridePendingTransition has to follow finish for the exit animation to apply; −1 means the
     * config sets no exit animation. The install flag is cleared and completion is logged only on
     * this path.
     */
    public void finishIntro() {
        finish();

        if (config.getExitAnimation() != -1) {
            overridePendingTransition(2131034146, config.getExitAnimation());
        }
        AppInstallPrefs.setBoolean(this, "docs-welcome-needed", false);

        App.getAnalytics().track(AnalyticsEvents.docsWelcomePagerComplete);
    }

    @Override
    public void onBackPressed() {
        // Back first tries to step to the previous page when the config allows it. Only when that
        // is off, or when already on the first page, does the intro close: through finishIntro if
        // back may skip and skipping is allowed, otherwise through a plain finish that records
        // nothing. With createConfig's canSkip(false), the plain finish is taken.
        if (!config.getBackButtonNavigatesPages() || !moveToPrevious()) {
            if (config.getBackButtonSkips() && config.getCanSkip()) {
                finishIntro();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button closes the intro without marking it complete.
        if (config.getShowActionBarBackButton() && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private final PageChangeListener pageChangeListener = new PageChangeListener() {
        @Override
        public void setup(WelcomeScreenConfig config) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // Logs each selected position under the page key; the other callbacks are left empty
            // on purpose.
            App.getAnalytics().track(AnalyticsEvents.docsWelcomePagerViewPage, "page", position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };
}
