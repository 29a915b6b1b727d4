package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Settings of a welcome pager, made by IntroConfigBuilder. Pages are kept in reading order; in a
 * right-to-left layout the pager shows them reversed, so the first page is the last pager item.
 */
public class WelcomeScreenConfig {
    public static final int NO_ANIMATION = -1;

    private final Context context;
    private final int themeResId;
    private final int defaultBackgroundColor;
    private final List<Page> pages;
    private final boolean backButtonNavigatesPages;
    private final boolean backButtonSkips;
    private final boolean canSkip;
    private final boolean showActionBarBackButton;
    private final int exitAnimation;
    private final boolean rtl;

    WelcomeScreenConfig(IntroConfigBuilder builder) {
        this.context = builder.context;
        this.themeResId = builder.themeResId;
        this.defaultBackgroundColor = builder.defaultBackgroundColor;
        List<Page> ordered = new ArrayList<>(builder.pages);
        this.rtl = builder.context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (rtl) {
            Collections.reverse(ordered);
        }
        this.pages = Collections.unmodifiableList(ordered);
        this.backButtonNavigatesPages = builder.backButtonNavigatesPages;
        this.backButtonSkips = builder.backButtonSkips;
        this.canSkip = builder.canSkip;
        this.showActionBarBackButton = builder.showActionBarBackButton;
        this.exitAnimation = builder.exitAnimation;
    }

    public int getThemeResId() {
        return themeResId;
    }

    /**
     * The pages in pager order.
     */
    public List<Page> getPages() {
        return pages;
    }

    public int pageCount() {
        return pages.size();
    }

    public int getPageCount() {
        return pageCount();
    }

    public boolean isRtl() {
        return rtl;
    }

    /**
     * Pager index of the page read first.
     */
    public int firstPageIndex() {
        return rtl ? pages.size() - 1 : 0;
    }

    /**
     * Pager index of the page read last.
     */
    public int lastPageIndex() {
        return rtl ? 0 : pages.size() - 1;
    }

    public Fragment createFragment(int position) {
        return pages.get(position).createFragment();
    }

    /**
     * Background colour of each page in pager order; pages without their own colour use the
     * default one.
     */
    public int[] getColors() {
        int[] colors = new int[pages.size()];
        for (int i = 0; i < colors.length; i++) {
            int colorRes = pages.get(i).colorRes;
            colors[i] = ContextCompat.getColor(context, colorRes != 0 ? colorRes : defaultBackgroundColor);
        }
        return colors;
    }

    public boolean getShowActionBarBackButton() {
        return showActionBarBackButton;
    }

    public boolean getBackButtonNavigatesPages() {
        return backButtonNavigatesPages;
    }

    public boolean getBackButtonSkips() {
        return backButtonSkips;
    }

    public boolean getCanSkip() {
        return canSkip;
    }

    /**
     * The exit animation resource, or NO_ANIMATION.
     */
    public int getExitAnimation() {
        return exitAnimation;
    }

    /**
     * One page: a layout shown over a background colour. It passes pager events on to its
     * fragment when the fragment listens for them.
     */
    public static class Page implements PageChangeListener {
        public final int layoutRes;
        public final int colorRes;
        private Fragment fragment;

        public Page(int layoutRes, int colorRes) {
            this.layoutRes = layoutRes;
            this.colorRes = colorRes;
        }

        Fragment createFragment() {
            fragment = LayoutPageFragment.newInstance(layoutRes);
            return fragment;
        }

        @Override
        public void setup(WelcomeScreenConfig config) {
            if (fragment instanceof PageChangeListener) {
                ((PageChangeListener) fragment).setup(config);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (fragment instanceof PageChangeListener) {
                ((PageChangeListener) fragment).onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (fragment instanceof PageChangeListener) {
                ((PageChangeListener) fragment).onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (fragment instanceof PageChangeListener) {
                ((PageChangeListener) fragment).onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Shows the layout given in its arguments.
     */
    public static class LayoutPageFragment extends Fragment {
        private static final String KEY_LAYOUT = "layout-res";

        public static LayoutPageFragment newInstance(int layoutRes) {
            LayoutPageFragment fragment = new LayoutPageFragment();
            Bundle args = new Bundle();
            args.putInt(KEY_LAYOUT, layoutRes);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(getArguments().getInt(KEY_LAYOUT), container, false);
        }
    }
}
