package unnamed;

import android.support.v4.view.ViewPager;

/**
 * A part of the welcome screen that follows the pager and is set up from the welcome config.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    void setup(WelcomeScreenConfig config);
}
