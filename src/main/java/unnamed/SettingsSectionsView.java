/*
 * Receives the three settings section lists the presenter builds at construction.
 */
package unnamed;

import java.util.List;

public interface SettingsSectionsView {
  void showOpenSections(List<SettingsItem> items);
  void showAdvancedSections(List<SettingsItem> items);
  void showInfoSections(List<SettingsItem> items);
}
