/*
 * Theme screen display: theme list, current theme, night mode, refresh.
 */
package unnamed;

public interface ThemeSettingsView {
  void showTheme(ColorTheme theme);
  void showThemes(ColorTheme[] themes);
  void setNightMode(boolean nightMode);
  void refresh();
}
