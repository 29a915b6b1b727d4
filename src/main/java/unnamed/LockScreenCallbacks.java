/*
 * Callback surface for a lock screen: messages, results, progress, toggles for fingerprint,
 * keyboard and forgot controls, and switching between the PIN, fingerprint and locked views.
 */
package unnamed;

public interface LockScreenCallbacks {
  void showMessage(String decrypt);

  void showResult(String message, boolean success, int mode);

  void setProgress(boolean show, int fetchStatusText);

  void setFingerprintEnabled(boolean enable);

  void setKeyboardVisible(boolean visible);

  void setForgotVisible(boolean visible);

  void showPinEntry();


  void showFingerprint();


  void showLocked();
}
