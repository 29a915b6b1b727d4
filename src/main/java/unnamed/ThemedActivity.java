/*
 * Base activity that applies the light or dark base theme and the pin color style from stored
 * preferences whenever its theme resource is applied. On resume it recreates itself if those
 * preferences no longer match what it applied. It also colors the status bar from the theme, turns
 * toolbar navigation into back, keeps custom state across configuration changes, and answers the
 * context-bridge calls by passing itself to caller factories.
 */
package unnamed;
import android.support.v4.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import kotlin.jvm.functions.Function1;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.github.ajalt.reprint.module.spass.R;
import com.galtetor.app.App;

public abstract class ThemedActivity extends LifecycleActivity implements ContextBridge {
    public boolean useDarkTheme;
    protected int themeStyle;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // On Lollipop and later, translucent status must be cleared and system bar backgrounds
        // drawn for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(DisplayUtils.resolveAttrData(this, R.attr.colorPrimaryDark));
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // recreate when the theme changed
        ThemePreferences preferences = App.getThemePreferences();
        // Compares the stored preferences with the style and dark flag that applyAppTheme
        // recorded. For example, dark mode switched on in settings while this screen sat behind
        // triggers a recreate.
        if (usesAppTheme() && (themeStyle != preferences.getPinTheme().style || useDarkTheme != preferences.isDarkMode())) {
            // Posted rather than called directly, so recreate runs after onResume returns.
            new Handler().post(RecreateRunnable.create(this));
        }
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        // The manifest theme goes first, then the app styles are applied on top of it.
        super.onApplyThemeResource(theme, resid, first);
        applyAppTheme(theme);
    }

    public boolean usesAppTheme() {
        return true;
    }

    /**
     * Applies the light or dark base style and then the pin color style on top, both forcing over
     * existing values, and records which ones it used. Without preferences it falls back to light
     * with the default color theme.
     */
    protected void applyAppTheme(Resources.Theme theme) {
        ThemePreferences preferences = App.getThemePreferences();
        if (preferences == null) {
            theme.applyStyle(getLightThemeRes(), true);
            useDarkTheme = false;
            themeStyle = ColorTheme.DEFAULT.style;
            theme.applyStyle(themeStyle, true);
        } else {
            if (preferences.isDarkMode()) {
                theme.applyStyle(getDarkThemeRes(), true);
                useDarkTheme = true;
            } else {
                theme.applyStyle(getLightThemeRes(), true);
                useDarkTheme = false;
            }
            themeStyle = preferences.getPinTheme().style;
            theme.applyStyle(themeStyle, true);
        }
    }

    /**
     * Subclasses override these two getters to supply their own base styles.
     */
    public int getDarkThemeRes() {
        return 2131493116;
    }

    public int getLightThemeRes() {
        return 2131493119;
    }

    public void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, 2130837698));
        // Clicks on the navigation icon go to onNavigationClick through NavigationClickListener.
        toolbar.setNavigationOnClickListener(NavigationClickListener.create(this));
    }

    /**
     * State a screen keeps across a configuration change; read back with getRetainedState.
     */
    public Object onRetainState() {
        return null;
    }

    public Object getRetainedState() {
        // Returns what onRetainState gave the previous instance before a configuration change, or
        // null.
        return getLastCustomNonConfigurationInstance();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return onRetainState();
    }

    void onNavigationClick(View v) {
        // Navigation clicks behave as the back button, and subclasses can override this to change
        // it.
        onBackPressed();
    }

    @Override
    public void startActivityWith(final Function1<? super Context, ? extends Intent> factory) {
        Intent startIntent = factory.invoke(this);
        // The plain startActivity does not clear the lock request, unlike the Unlocked start
        // methods of LockScreenActivity.
        startActivity(startIntent);
    }

    @Override
    public LifecycleProvider<LifecycleEvent> observeLifecycle() {
        // Returns the activity itself, which its base class makes a lifecycle provider.
        return this;
    }

    @Override
    public <T> T runWithContext(final Function1<? super Context, ? extends T> factory) {
        return factory.invoke(this);
    }

    @Override
    public String getStringResource(int resource) {
        return getString(resource);
    }
}
