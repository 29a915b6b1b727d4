/*
 * Display contract for lock screen settings: a lock screen container under a header, lock modes
 * with a selected index, string options with a current value, timeout, fingerprint, timer, delay
 * and locked states, and dialogs for PIN setup and lock types.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;

public interface LockScreenSettingsView {
  void showContainer(View header, BaseLockScreenContainer factory);

  void selectLockType(LockSettings.LockMode selection);
  void showLockTypes(LockSettings.LockMode[] lockTypes, int selection);
  void showOptions(String[] titles, String value);
  void setTimeout(int seconds);
  void setFaceDownLockActionText(String title);
  void setSelection(int selection);
  void setEnabled(boolean enabled);
  void setFingerprintUnlockVisible(boolean visible);
  void setTimerEnabled(boolean enabled);
  void setLocked(boolean secure);
  void setDelayEnabled(boolean enabled);
  void refresh();
  void hideLoading();
  void showDialog();
  void showPinSetup();
  void dismissLockTypesDialog();
}
