/*
 * Switch view that also shows a lock screen container, a selected lock mode and PIN setup.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;

public interface LockScreenView2 extends SwitchView {
  void showContainer(View header, BaseLockScreenContainer factory);
  void showLockType(LockSettings.LockMode selection);
  void showPinSetup();
}
