/*
 * Keeps theme preferences and the theme view in step: construction pushes dark mode, every
 * ColorTheme and the saved PIN theme to the view, and each selection writes the preference first,
 * then updates and refreshes the view and logs an analytics event.
 */
package unnamed;

import com.galtetor.app.App;
import com.galtetor.app.settings.adapter.ThemeAdapter;

public class ThemeSettingsPresenter implements ThemeAdapter.ThemeSelectionListener {
  private final BaseActivity2 activity;
  private final ThemeSettingsView view;
  private final ThemePreferences settings;
  private final Analytics analytics;

  public ThemeSettingsPresenter(BaseActivity2 activity, ThemeSettingsView view) {
    this(activity, view, App.getThemePreferences(), App.getAnalytics());
  }

  public ThemeSettingsPresenter(BaseActivity2 activity, ThemeSettingsView view, ThemePreferences settings, Analytics analytics) {
    this.activity = Checks.checkNotNull(activity);
    this.view = Checks.checkNotNull(view);
    this.settings = Checks.checkNotNull(settings);
    this.analytics = Checks.checkNotNull(analytics);

    view.setNightMode(settings.isDarkMode());
    view.showThemes(ColorTheme.values());
    view.showTheme(settings.getPinTheme());
  }

  public void onPinThemesClick() {
    // Hands the toggle to UpgradeDialogs.runIfUnlocked with the PIN_THEMES feature, so it runs
    // through that gate rather than directly.
    UpgradeDialogs.runIfUnlocked(activity, Feature.PIN_THEMES, ToggleThemeRunnable.create(this));
  }

  void toggleNightMode() {
    // The view gets the preference read back after writing, not a computed value, so it shows what
    // was stored.
    settings.setDarkMode(!settings.isDarkMode());
    view.setNightMode(settings.isDarkMode());
    view.refresh();
  }

  @Override
  public void onThemeSelected(ColorTheme theme) {
    settings.setPinTheme(theme);
    view.showTheme(theme);
    view.refresh();
    analytics.track(AnalyticsEvents.appThemeSelected, "title", theme.title);
  }
}
