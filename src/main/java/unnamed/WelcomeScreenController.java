package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Passes every pager event on to the parts of the welcome screen: background, indicator, buttons,
 * root view and pages.
 */
public class WelcomeScreenController implements PageChangeListener {
    private final List<PageChangeListener> listeners = new ArrayList<>();

    public WelcomeScreenController() {
    }

    public WelcomeScreenController(PageChangeListener background, PageChangeListener indicator,
                                   PageChangeListener previous, PageChangeListener next,
                                   PageChangeListener done, PageChangeListener root,
                                   List<? extends PageChangeListener> pages) {
        listeners.addAll(Arrays.asList(background, indicator, previous, next, done, root));
        listeners.addAll(pages);
        listeners.removeAll(Collections.singleton(null));
    }

    @Override
    public void setup(WelcomeScreenConfig config) {
        for (PageChangeListener listener : listeners) {
            listener.setup(config);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (PageChangeListener listener : listeners) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        for (PageChangeListener listener : listeners) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        for (PageChangeListener listener : listeners) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
