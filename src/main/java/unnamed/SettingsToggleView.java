/*
 * Display contract for a settings screen with toggles, a switch, vibration, sound and a title.
 */
package unnamed;

public interface SettingsToggleView {
  void updateToggle(boolean on, int resId);
  void setChecked2(boolean on);
  void setTitle2(String title);
  void updateSwitch(boolean on, int resId);
  void setVibration(boolean enabled);
  void setSound(boolean enabled);
  void refresh();
  void finish3();
}
