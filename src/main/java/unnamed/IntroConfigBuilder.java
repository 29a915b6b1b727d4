package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a WelcomeScreenConfig. By default the back button moves between pages and skips the
 * screen on the first page, the screen can be skipped, the action bar has no back button and no
 * exit animation is set.
 */
public class IntroConfigBuilder {
    final Context context;
    int themeResId = 0;
    int defaultBackgroundColor = android.R.color.white;
    final List<WelcomeScreenConfig.Page> pages = new ArrayList<>();
    boolean backButtonNavigatesPages = true;
    boolean backButtonSkips = true;
    boolean canSkip = true;
    boolean showActionBarBackButton = false;
    int exitAnimation = WelcomeScreenConfig.NO_ANIMATION;

    public IntroConfigBuilder(Context context) {
        this.context = context;
    }

    public IntroConfigBuilder theme(int themeResId) {
        this.themeResId = themeResId;
        return this;
    }

    /**
     * Colour resource behind pages that have no colour of their own.
     */
    public IntroConfigBuilder defaultBackgroundColor(int colorRes) {
        this.defaultBackgroundColor = colorRes;
        return this;
    }

    /**
     * Adds a page showing layoutRes over the colour resource colorRes (0 for the default).
     */
    public IntroConfigBuilder page(int layoutRes, int colorRes) {
        pages.add(new WelcomeScreenConfig.Page(layoutRes, colorRes));
        return this;
    }

    public IntroConfigBuilder backButtonNavigatesPages(boolean navigates) {
        this.backButtonNavigatesPages = navigates;
        return this;
    }

    public IntroConfigBuilder canSkip(boolean canSkip) {
        this.canSkip = canSkip;
        return this;
    }

    public WelcomeScreenConfig build() {
        if (pages.isEmpty()) {
            throw new IllegalStateException("A welcome screen needs at least one page");
        }
        return new WelcomeScreenConfig(this);
    }
}
