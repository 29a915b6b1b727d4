/*
 * Display contract for the account settings screen: item lists, plan status with a price, toggle
 * states, a title, loading, a delete dialog and finishing.
 */
package unnamed;

import java.util.List;

public interface AccountSettingsView {
  void showItem(ProductStatus email);
  void showStatus(PlanType status, int price);
  void showItems(List<ProductStatus> emails);
  void setTitle2(String title);
  void setSyncEnabled(boolean enabled);
  void setPremiumEnabled(boolean enabled);
  void setPinEnabled(boolean enabled);
  void refresh();
  void hideLoading();
  void showDeleteDialog();
  void finish2();
}
